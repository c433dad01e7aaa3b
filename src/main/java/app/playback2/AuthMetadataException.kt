/*
 * Exception that carries an AuthenticationComponent.Metadata value as its payload.
 */
package app.playback2

import tv.accedo.one.core.model.components.AuthenticationComponent

class AuthMetadataException(val metadata: AuthenticationComponent.Metadata) : RuntimeException()
