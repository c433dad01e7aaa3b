/*
 * Turns a component model into an Android View by testing its runtime type in one when expression,
 * where the first matching branch wins and any unmatched type becomes an EmptyView. Container-like
 * views (group, stack, grid, slider, multi-view, item template) receive this factory as their view
 * factory, together with the same action listener and property maps, so they can call createView
 * again for their children. Grid, slider and multi-view views also get content and config from the
 * injected repositories. ActionListener carries actions and service errors out of the built views,
 * and ComponentLifecycle declares bind, attach, detach and recycle callbacks.
 */
package app.di.repository

import android.content.Context
import android.view.View
import app.datastore.UserDataStore
import app.playback2.ConfigRepository
import app.playback2.ContentRepository
import app.remote.api.ServiceResult
import app.tabs.MultiItemView
import app.oneimage.ImageContainerView
import app.oneimage.OneImageView
import app.ui.grid.GridContainerView
import dynamicui.components.EmptyView
import dynamicui.components.GroupView
import dynamicui.components.IconView
import dynamicui.components.ItemTemplateView
import dynamicui.components.OneAspectRatioStackView
import dynamicui.components.OneButtonView
import dynamicui.components.OneStackView
import dynamicui.components.OneTextView
import dynamicui.components.ProgressBarView
import javax.inject.Inject
import javax.inject.Singleton
import slider.OneSliderView
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.components.basic.DownloadButtonComponent
import tv.accedo.one.core.model.components.basic.IconComponent
import tv.accedo.one.core.model.components.basic.ImageComponent
import tv.accedo.one.core.model.components.basic.ProgressBarComponent
import tv.accedo.one.core.model.components.basic.TextComponent
import tv.accedo.one.core.model.components.complex.ContainerComponent
import tv.accedo.one.core.model.components.data.GridComponent
import tv.accedo.one.core.model.components.data.MultiViewComponent
import tv.accedo.one.core.model.components.data.SliderComponent
import tv.accedo.one.core.model.components.hasAspectRatio
import tv.accedo.one.core.model.components.isAspectRatioRequired
import tv.accedo.one.core.model.components.isExplicitlySized
import tv.accedo.one.core.model.components.layout.GroupComponent
import tv.accedo.one.core.model.components.layout.StackComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.components.template.ItemTemplateRule
import tv.accedo.one.dynamicui.components.OneDownloadButtonView
import tv.accedo.one.core.plugins.interfaces.DownloadManager

/**
 * One shared instance. Every view it builds gets the repositories and download manager passed in
 * here. downloadManager may be null and is passed through to OneDownloadButtonView unchanged.
 */
@Singleton
class ComponentViewFactory @Inject constructor(
    val configRepository: ConfigRepository,
    val contentRepository: ContentRepository,
    val userDataStore: UserDataStore,
    val analytics: OneAnalytics,
    val downloadManager: DownloadManager?,
) {
    /**
     * Callback handed unchanged to every view built here and to nested children, so one listener
     * receives actions and errors from a whole component tree.
     */
    interface ActionListener {
        /**
         * Callers that omit the binding context get ThemeBindings by default.
         */
        fun onAction(action: OneAction, context: BindingContext = ThemeBindings)
        /**
         * Receives a service error result, with any payload type, raised by a view.
         */
        fun onEvent(error: ServiceResult.Error<*>)
    }

    /**
     * Lifecycle callbacks, where bind is a suspend function and must be called from a coroutine.
     */
    interface ComponentLifecycle {
        /**
         * Returns a nullable Unit, so an implementation may return null instead of Unit.
         */
        suspend fun bind(bindingContext: BindingContext): Unit?

        fun onAttach()
        /**
         * Default does nothing, so implementers override it only when detaching needs cleanup.
         */
        fun onDetach() {}

        /**
         * Default is a no-op, like onDetach.
         */
        fun onRecycled() {}
    }

    /**
     * Builds the same view type that createView falls back to for component types it does not
     * handle.
     */
    fun createEmptyView(context: Context): View =
        EmptyView(context)

    /**
     * Branch order matters because the first matching type wins: DownloadButtonComponent is tested
     * before ButtonComponent, so if it is a subtype, moving the ButtonComponent branch above it
     * would send download buttons to OneButtonView. The property maps default to empty and
     * containerComponent to null. Grid and slider branches call getS3Config and the multi-view
     * branch calls getConfig each time a view is built. The ItemTemplateRule branch passes page
     * and container properties but no item template properties.
     */
    fun createView(
        context: Context,
        component: OneComponent,
        emptyFeedTemplate: ContainerTemplate?,
        actionListener: ActionListener,
        pageProperties: Map<String, Any> = emptyMap(),
        containerProperties: Map<String, Any> = emptyMap(),
        itemTemplateProperties: Map<String, Any> = emptyMap(),
        containerComponent: ContainerComponent? = null,
    ): View = when (component) {
        is DownloadButtonComponent -> OneDownloadButtonView(
            context = context,
            downloadButtonComponent = component,
            actionListener = actionListener,
            analytics = analytics,
            userDataStore = userDataStore,
            downloadManager = downloadManager
        )
        is ButtonComponent -> OneButtonView(
            context = context,
            buttonComponent = component,
            actionListener = actionListener
        )
        is IconComponent -> IconView(
            context = context,
            oneIcon = component
        )
        is ProgressBarComponent -> ProgressBarView(
            context = context,
            progressBarComponent = component
        )
        is GroupComponent ->  GroupView(
            context = context,
            containerComponent = containerComponent,
            oneGroup = component,
            emptyFeedTemplate = emptyFeedTemplate,
            viewFactory = this,
            actionListener = actionListener,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
            itemTemplateProperties = itemTemplateProperties
        )
        is TextComponent -> OneTextView(
            context = context,
            textComponent = component
        )
        is ImageComponent -> when {
            // Explicit sizing is tested first, so an image that is both explicitly sized and
            // aspect-ratio-required becomes a OneImageView, not an ImageContainerView.
            component.isExplicitlySized -> OneImageView(
                context = context,
                imageComponent = component,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateRuleProperties = itemTemplateProperties
            )
            // Reached only when the image is not explicitly sized. Any image matching neither test
            // also gets a OneImageView.
            component.isAspectRatioRequired -> ImageContainerView(
                context = context,
                image = component,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateRuleProperties = itemTemplateProperties
            )
            else -> OneImageView(
                context = context,
                imageComponent = component,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateRuleProperties = itemTemplateProperties
            )
        }

        is StackComponent -> when {
            // A stack with an aspect ratio gets OneAspectRatioStackView, and any other stack gets
            // OneStackView with the same arguments.
            component.hasAspectRatio -> OneAspectRatioStackView(
                context = context,
                containerComponent = containerComponent,
                oneStack = component,
                emptyFeedTemplate = emptyFeedTemplate,
                viewFactory = this,
                actionListener = actionListener,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateProperties = itemTemplateProperties
            )
            else -> OneStackView(
                context = context,
                containerComponent = containerComponent,
                oneStack = component,
                emptyFeedTemplate = emptyFeedTemplate,
                viewFactory = this,
                actionListener = actionListener,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateProperties = itemTemplateProperties
            )
        }

        is GridComponent -> GridContainerView(
            context = context,
            s3Config = configRepository.getS3Config(),
            component = component,
            emptyFeedTemplate = emptyFeedTemplate,
            contentRepository = contentRepository,
            viewFactory = this,
            userDataStore = userDataStore,
            actionListener = actionListener,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
            itemTemplateProperties = itemTemplateProperties
        )

        is SliderComponent -> OneSliderView(
            context = context,
            s3Config = configRepository.getS3Config(),
            component = component,
            emptyFeedTemplate = emptyFeedTemplate,
            contentRepository = contentRepository,
            viewFactory = this,
            userDataStore = userDataStore,
            actionListener = actionListener,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
            itemTemplateProperties = itemTemplateProperties
        )

        is MultiViewComponent -> MultiItemView(
            context = context,
            config = configRepository.getConfig(),
            component = component,
            emptyFeedTemplate = emptyFeedTemplate,
            contentRepository = contentRepository,
            factory = this,
            actionListener = actionListener,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
            itemTemplateProperties = itemTemplateProperties
        )

        is ItemTemplateRule -> ItemTemplateView(
            context = context,
            itemTemplateRule = component,
            emptyFeedTemplate = emptyFeedTemplate,
            userDataStore = userDataStore,
            viewFactory = this,
            actionListener = actionListener,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
        )
        else-> EmptyView(context)
    }
}
