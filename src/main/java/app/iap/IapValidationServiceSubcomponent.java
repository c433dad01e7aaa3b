/*
 * Entry point that Hilt installs into the service component. IapValidationServiceBase casts its
 * component to this type and calls injectService to fill the service's fields.
 */
package app.iap;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.iap.IAPValidationService;

@OriginatingElement(topLevelClass = IAPValidationService.class)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface IapValidationServiceSubcomponent {
  void injectService(IAPValidationService iapValidationService);
}
