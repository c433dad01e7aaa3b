package app.di2;

import builders.ActivityComponentBuilder;
import app.di2.ActivityRetainedComponentBuilder;
import builders.FragmentComponentBuilder;
import builders.ServiceComponentBuilder;
import app.inject.builders.ViewComponentBuilder;
import builders.ViewModelComponentBuilder;
import builders.ViewWithFragmentComponentBuilder;
import app.di2.ActivityComponent;
import app.di2.ActivityRetainedComponent;
import app.di2.FragmentComponent;
import app.di2.ServiceComponent;
import components.ViewComponent;
import app.di2.ViewModelComponent;
import app.di2.ViewWithFragmentComponent;
import contextfix.FragmentContextFix;
import contextfix.FragmentContextFixModule;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import di.Binds;
import di.Component;
import di.Module;
import di.Subcomponent;
import hiltinternal.GeneratedComponent;
import inject.Singleton;
import installcheck.DisableInstallInCheck;
import modules.ActivityModule;
import modules.ApplicationContextModule;
import app.di2.SingletonComponent;
import scopes.ActivityRetainedScoped;
import scopes.ActivityScoped;
import scopes.FragmentScoped;
import scopes.ServiceScoped;
import scopes.ViewModelScoped;
import scopes.ViewScoped;
import tv.accedo.one.app.search.SearchProvider;
import work.WorkerFactoryModule;

/**
 * SingletonC is the root, and each BuilderModule adds one child. The resulting tree is Singleton
 * -> ActivityRetained -> Activity -> Fragment -> ViewWithFragment, ActivityRetained -> ViewModel,
 * Activity -> View, and Singleton -> Service.
 */
public final class AppComponents {
  /**
   * Like ViewC this uses ViewScoped, but it hangs under FragmentC rather than ActivityC. A scoped
   * binding lives in one component instance, so the two components do not share scoped instances.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Implements each fragment's injector interface. A fragment can be field-injected only if its
   * injector is listed here, and it then reaches the bindings of this component and all of its
   * parents.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent,
      authpages.AuthWelcomeFragmentInjector, authpages.BaseAuthenticationFragmentInjector,
      deleteaccount.DeleteUserAccountDialogFragmentInjector, forgotpassword.di.ForgotPasswordFragmentInjector,
      login.LoginFragmentInjector, tvedelegated.TveDelegatedLoginFragmentInjector,
      tveintegrated.TveIntegratedLoginProvidersFragmentInjector,
      tveintegrated.TveIntegratedLoginTabsFragmentInjector,
      tveintegrated.TveIntegratedLoginWebViewFragmentInjector, registration.RegistrationFragmentInjector,
      secondscreen.SecondScreenLoginFragmentInjector, dialogs.OneDialogFragmentInjector,
      dialogs.OneLegalDialogFragmentInjector, dialogs.OneQrDialogFragmentInjector,
      dialogs.OneDalveNoDialogFragmentInjector, downloads.DownloadsFragmentInjector,
      epg.EpgDetailsFragmentInjector, epg.EpgFragmentInjector, iap.IAPDialogFragmentInjector,
      iap.IAPFragmentInjector, restorepurchase.RestorePurchaseDialogFragmentInjector,
      app.ui.MoreFragmentInjector, app.ui.MoreItemsFragmentInjector, page.PageFragmentInjector,
      personalisation.PersonalisationDialogFragmentInjector, player.VideoPlayerFragmentInjector,
      programlist.ProgramListFragmentInjector, search.SearchFragmentInjector, uitest.UiTestFragmentInjector,
      userassets.UserAssetsFragmentInjector {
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
   * Each feature's BindsModule is installed here, and the matching KeyModule is installed in
   * ActivityRetainedC. Both must be present for that view model to be created through the factory.
   */
  @Subcomponent(
      modules = {
        billing.BillingViewModelModules.BindsModule.class,
        bootstrap.BootstrapViewModelModules.BindsModule.class,
        cast.CastViewModelModules.BindsModule.class,
        deleteaccount.DeleteUserAccountViewModelModules.BindsModule.class,
        forgotpassword.ForgotPasswordViewModelModules.BindsModule.class,
        dagger.hilt.android.internal.lifecycle.h_2.class,
        login.LoginViewModelModules.BindsModule.class,
        page.PageViewModelModules.BindsModule.class,
        personalisation.PersonalisationViewModelModules.BindsModule.class,
        programlist.ProgramListViewModelModules.BindsModule.class,
        registration.RegistrationViewModelModules.BindsModule.class,
        restorepurchase.RestorePurchaseViewModelModules.BindsModule.class,
        search.SearchViewModelModules.BindsModule.class,
        secondscreen.SecondScreenLoginViewModelModules.BindsModule.class,
        authentication.SharedViewModelModules.BindsModule.class,
        tvedelegated.TveDelegatedLoginViewModelModules.BindsModule.class,
        tveintegrated.TveIntegratedLoginProvidersViewModelModules.BindsModule.class,
        tveintegrated.TveIntegratedLoginTabsViewModelModules.BindsModule.class,
        tveintegrated.TveIntegratedLoginViewModelModules.BindsModule.class,
        tveintegrated.TveIntegratedLoginWebViewViewModelModules.BindsModule.class,
        userassets.UserAssetsViewModelModules.BindsModule.class,
        player.VideoPlayerViewModelModules.BindsModule.class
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
   * Injects the authentication, bootstrap and player activities, and hands out fragment and view
   * component builders through its entry points.
   */
  @Subcomponent(
      modules = {
        ActivityModule.class,
        dagger.hilt.android.internal.lifecycle.f_2.class,
        FragmentCBuilderModule.class,
        ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.g_2,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent,
      authentication.AuthenticationActivityInjector, bootstrap.BootstrapActivityInjector,
      player.VideoPlayerActivityInjector {
    @Subcomponent.Builder
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the view model KeyModules and the builders for ActivityC and ViewModelC. It outlives a
   * single activity instance, so a binding scoped here is shared across those activity instances.
   */
  @Subcomponent(
      modules = {
        billing.BillingViewModelModules.KeyModule.class,
        bootstrap.BootstrapViewModelModules.KeyModule.class,
        cast.CastViewModelModules.KeyModule.class,
        deleteaccount.DeleteUserAccountViewModelModules.KeyModule.class,
        forgotpassword.ForgotPasswordViewModelModules.KeyModule.class,
        dagger.hilt.android.internal.managers.j_2.class,
        login.LoginViewModelModules.KeyModule.class,
        ActivityCBuilderModule.class,
        ViewModelCBuilderModule.class,
        page.PageViewModelModules.KeyModule.class,
        personalisation.PersonalisationViewModelModules.KeyModule.class,
        programlist.ProgramListViewModelModules.KeyModule.class,
        registration.RegistrationViewModelModules.KeyModule.class,
        restorepurchase.RestorePurchaseViewModelModules.KeyModule.class,
        search.SearchViewModelModules.KeyModule.class,
        secondscreen.SecondScreenLoginViewModelModules.KeyModule.class,
        authentication.SharedViewModelModules.KeyModule.class,
        tvedelegated.TveDelegatedLoginViewModelModules.KeyModule.class,
        tveintegrated.TveIntegratedLoginProvidersViewModelModules.KeyModule.class,
        tveintegrated.TveIntegratedLoginTabsViewModelModules.KeyModule.class,
        tveintegrated.TveIntegratedLoginViewModelModules.KeyModule.class,
        tveintegrated.TveIntegratedLoginWebViewViewModelModules.KeyModule.class,
        userassets.UserAssetsViewModelModules.KeyModule.class,
        player.VideoPlayerViewModelModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      dagger.hilt.android.internal.managers.i_2, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Only the IAP validation service injector is installed here.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      iap.IAPValidationServiceInjector {
    @Subcomponent.Builder
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component. The application, the Fire TV receiver and the SearchProvider dependencies
   * resolve here, so any binding they need has to be Singleton-scoped or unscoped.
   */
  @Component(
      modules = {
        ApplicationContextModule.class,
        beacon.BeaconWorkerHiltModule.class,
        core.CoreHiltModule.class,
        FragmentContextFixModule.class,
        WorkerFactoryModule.class,
        ActivityRetainedCBuilderModule.class,
        ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentContextFix.FragmentContextFixEntryPoint,
      dagger.hilt.android.internal.managers.h_2,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent,
      FireTvReceiverInjector, OneApplicationInjector, SearchProvider.SearchDependencies {
  }

  /**
   * Declaring the subcomponent in this module makes its Builder injectable in the parent component
   * that installs the module. DisableInstallInCheck is there because these modules are listed
   * directly in component annotations instead of using InstallIn.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  @DisableInstallInCheck
  public interface ViewWithFragmentCBuilderModule {
    /**
     * Binds creates no new instance; it only exposes the generated builder under the generic
     * builder type.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Module(
      subcomponents = FragmentC.class
  )
  @DisableInstallInCheck
  public interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @Module(
      subcomponents = ViewC.class
  )
  @DisableInstallInCheck
  public interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @Module(
      subcomponents = ViewModelC.class
  )
  @DisableInstallInCheck
  public interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @Module(
      subcomponents = ActivityC.class
  )
  @DisableInstallInCheck
  public interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @Module(
      subcomponents = ActivityRetainedC.class
  )
  @DisableInstallInCheck
  public interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @Module(
      subcomponents = ServiceC.class
  )
  @DisableInstallInCheck
  public interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
