package deeplink

object DeeplinkTemplates {
    // Handlebar template has below format: {{variableName | operator}}
    const val DETAILS_LINK_TEMPLATE =
        "details/{{item.subtype | downcase}}/{{item.type | downcase}}/{{item.id}}"
    const val PLAYBACK_LINK_TEMPLATE = "playback/{{item.type | downcase}}/{{item.id}}"

    /**
     * Same path as the details link, but without downcase.
     */
    const val DETAILS_PATH_TEMPLATE = "details/{{item.subtype}}/{{item.type}}/{{item.id}}"
}
