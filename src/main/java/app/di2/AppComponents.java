/*
 * Declares the Dagger component tree that Hilt builds for the app. SingletonC is the root, with
 * ActivityRetainedC and ServiceC as its children; ActivityRetainedC parents ActivityC and
 * ViewModelC; ActivityC parents FragmentC and ViewC; FragmentC parents ViewWithFragmentC. Each
 * parent-child link comes from a builder module at the end of the file, which names the child in
 * subcomponents and binds its concrete Builder to the generic Hilt builder type. The injector and
 * entry-point interfaces a component implements decide what can be injected from it, so a new
 * injectable screen, receiver or service needs its interface added to the matching component.
 */
package app.di2;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.internal.GeneratedComponent;
import javax.inject.Singleton;
import dagger.hilt.migration.DisableInstallInCheck;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import tv.accedo.one.app.search.SearchProvider;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

/**
 * Holder only; the nested types carry the graph, and Dagger generates the Dagger-prefixed
 * implementations from them, such as DaggerAppComponents_SingletonC, which InjectingApplication
 * builds.
 */
public final class AppComponents {
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Hilt's view manager asks for the generic ViewWithFragmentComponentBuilder type, and
     * ViewWithFragmentCBuilderModule binds that type to this builder.
     */
    @Subcomponent.Builder
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Per-fragment component. Each app interface in its implements list is an injector for one
   * fragment or dialog, and Dagger generates their inject methods here. It exposes
   * ViewWithFragmentComponentBuilderEntryPoint, which only compiles because
   * ViewWithFragmentCBuilderModule is in its modules and supplies that builder.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent,
      app.authentication.pages.AuthWelcomeFragmentComponent, app.authentication.pages.BaseAuthenticationFragmentComponent,
      app.authentication.pages.DeleteUserAccountDialogFragmentComponent, forgotpassword.di.ForgotPasswordFragmentInjector,
      app.tve.login.TveDelegatedLoginFragmentComponent,
      app.tve.login.LoginProvidersFragmentComponent,
      app.tve.login.LoginTabsFragmentComponent,
      app.tve.login.LoginWebViewFragmentComponent,
      app.login.secondscreen.SecondScreenLoginFragmentComponent, app.dalveno.OneDialogFragmentComponent,
      app.dalveno.OneLegalDialogFragmentComponent, app.dalveno.OneQrDialogFragmentComponent,
      app.dalveno.DalveNoDialogComponent, app.epg.DownloadsFragmentComponent,
      app.epg.EpgDetailsFragmentComponent, app.epg.EpgFragmentComponent, app.iap.IapDialogFragmentSubcomponent,
      app.iap.IapFragmentSubcomponent, app.iap.RestorePurchaseDialogFragmentComponent,
      app.ui.MoreFragmentInjector, app.ui.MoreItemsFragmentInjector, app.page.PageFragmentComponent,
      app.multiselect.PersonalisationDialogFragmentComponent, app.playback.VideoPlayerFragmentComponent,
      programlist.inject.ProgramListFragmentComponent, app.search.SearchFragmentComponent, base.UiTestFragmentComponent,
      app.base.UserAssetsFragmentComponent {
    /**
     * Reached by activities through FragmentComponentBuilderEntryPoint on ActivityC, backed by
     * FragmentCBuilderModule.
     */
    @Subcomponent.Builder
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-ViewModel component whose modules hold the app's view model bindings. Apart from the
   * library's ViewModelModule, every module here has a paired key module in ActivityRetainedC's
   * list, so adding a view model means adding one module to each list.
   * ViewModelFactoriesEntryPoint lets HiltViewModelFactory pull the view model providers out of
   * each instance it builds.
   */
  @Subcomponent(
      modules = {
        app.iap.BillingViewModel_HiltModules.BindsModule.class,
        app.bootstrap.di.BootstrapViewModelHiltModules.BootstrapViewModelBindsModule.class,
        app.cast.CastViewModelModule.BindingModule.class,
        app.authentication.pages.DeleteUserAccountViewModel_HiltModules.BindsModule.class,
        forgotpassword.di.ForgotPasswordViewModelModule.ViewModelBindingHolder.class,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
        app.authentication.pages.LoginViewModel_HiltModules.BindsModule.class,
        app.page.PageViewModel_HiltModule.PageViewModelBindsModule.class,
        app.multiselect.PersonalisationViewModelModule.PersonalisationViewModelBindingModule.class,
        programlist.inject.ProgramListViewModelModule.ProgramListViewModelBindingModule.class,
        app.authentication.pages.RegistrationViewModel_HiltModules.BindsModule.class,
        app.iap.RestorePurchaseViewModel_HiltModules.BindsModule.class,
        app.search.SearchViewModelModule.ViewModelBindingModule.class,
        app.login.secondscreen.SecondScreenLoginViewModelModule.SecondScreenLoginViewModelBindingModule.class,
        app.auth.SharedViewModelModule.SharedViewModelBindingModule.class,
        app.tve.login.TveDelegatedLoginViewModel_HiltModules.BindsModule.class,
        app.tve.login.LoginProvidersViewModelHiltModule.BindsModule.class,
        app.tve.login.LoginTabsViewModelHiltModule.BindsModule.class,
        app.tve.login.LoginViewModelHiltModule.BindsModule.class,
        app.tve.login.LoginWebViewViewModelHiltModule.BindsModule.class,
        app.base.UserAssetsViewModel_HiltModules.BindsModule.class,
        app.playback.VideoPlayerViewModelModule.VideoPlayerViewModelBindingModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-activity component, child of ActivityRetainedC. It includes FragmentCBuilderModule and
   * ViewCBuilderModule because it exposes their builders through
   * FragmentComponentBuilderEntryPoint and ViewComponentBuilderEntryPoint; dropping either module
   * leaves an entry point with no binding, and Dagger fails at build time. The last three
   * interfaces are the app's activity injectors.
   */
  @Subcomponent(
      modules = {
        HiltWrapper_ActivityModule.class,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
        FragmentCBuilderModule.class,
        ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent,
      app.auth.AuthenticationActivitySubcomponent, app.bootstrap.di.BootstrapActivityComponent,
      app.playback.VideoPlayerActivityComponent {
    @Subcomponent.Builder
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Activity-retained component, which per Hilt outlives configuration changes. It parents both
   * ActivityC and ViewModelC, so an activity and its view models share its retained-scoped
   * bindings. It carries the view model key modules, the lifecycle and SavedStateHandle modules,
   * and ActivityCBuilderModule, which backs ActivityComponentBuilderEntryPoint.
   */
  @Subcomponent(
      modules = {
        app.iap.BillingViewModel_HiltModules.KeyModule.class,
        app.bootstrap.di.BootstrapViewModelHiltModules.BootstrapViewModelKeyModule.class,
        app.cast.CastViewModelModule.ClassKeyModule.class,
        app.authentication.pages.DeleteUserAccountViewModel_HiltModules.KeyModule.class,
        forgotpassword.di.ForgotPasswordViewModelModule.ViewModelKeyHolder.class,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule.class,
        app.authentication.pages.LoginViewModel_HiltModules.KeyModule.class,
        ActivityCBuilderModule.class,
        ViewModelCBuilderModule.class,
        app.page.PageViewModel_HiltModule.PageViewModelKeyProvider.class,
        app.multiselect.PersonalisationViewModelModule.PersonalisationViewModelKeyModule.class,
        programlist.inject.ProgramListViewModelModule.ProgramListViewModelKeyModule.class,
        app.authentication.pages.RegistrationViewModel_HiltModules.KeyModule.class,
        app.iap.RestorePurchaseViewModel_HiltModules.KeyModule.class,
        app.search.SearchViewModelModule.ViewModelKeyModule.class,
        app.login.secondscreen.SecondScreenLoginViewModelModule.SecondScreenLoginViewModelKeyModule.class,
        app.auth.SharedViewModelModule.SharedViewModelKeyModule.class,
        app.tve.login.TveDelegatedLoginViewModel_HiltModules.KeyModule.class,
        app.tve.login.LoginProvidersViewModelHiltModule.KeyModule.class,
        app.tve.login.LoginTabsViewModelHiltModule.KeyModule.class,
        app.tve.login.LoginViewModelHiltModule.KeyModule.class,
        app.tve.login.LoginWebViewViewModelHiltModule.KeyModule.class,
        app.base.UserAssetsViewModel_HiltModules.KeyModule.class,
        app.playback.VideoPlayerViewModelModule.VideoPlayerViewModelKeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-service component under SingletonC. It has no modules of its own, and its only app
   * interface is the IAP validation service injector.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      app.iap.IapValidationServiceSubcomponent {
    @Subcomponent.Builder
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
        ApplicationContextModule.class,
        beacon.inject.BeaconWorkerBindingModule.class,
        app.di.AppModule.class,
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
        HiltWrapper_WorkerFactoryModule.class,
        ActivityRetainedCBuilderModule.class,
        ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent,
      FireTvReceiverInjector, OneApplicationInjector, SearchProvider.SearchDependencies {
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  @DisableInstallInCheck
  public interface ViewWithFragmentCBuilderModule {
    /**
     * Aliases the concrete builder to the Hilt builder type, so code asking for the generic type
     * gets a builder that produces ViewWithFragmentC.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Included by ActivityC, so FragmentC is created as a child of an activity component and sees
   * its activity-scoped bindings.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  @DisableInstallInCheck
  public interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Included by ActivityC alongside FragmentCBuilderModule, so plain views and fragments both hang
   * off the activity.
   */
  @Module(
      subcomponents = ViewC.class
  )
  @DisableInstallInCheck
  public interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC, not ActivityC, so view models are built from the retained
   * component and do not see activity-scoped bindings.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  @DisableInstallInCheck
  public interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC, making each ActivityC a child of the retained component.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  @DisableInstallInCheck
  public interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Included by SingletonC; this is the link from the root to the activity branch of the tree.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  @DisableInstallInCheck
  public interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Included by SingletonC, so services get their component straight from the root rather than
   * through any activity component.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  @DisableInstallInCheck
  public interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
