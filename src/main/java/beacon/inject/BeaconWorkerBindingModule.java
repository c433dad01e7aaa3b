package beacon.inject;

import rh.h_2;

import tv.accedo.one.app.beacon.BeaconWorker;

@h_2
@hi.a_2(
    topLevelClass = BeaconWorker.class
)
@th.e_2(ii.a_2.class)
public interface BeaconWorkerBindingModule {
  /**
   * The string must stay equal to BeaconWorker's fully qualified class name.
   */
  @rh.a_2
  @xi.d_2
  @xi.h_2("tv.accedo.one.app.beacon.BeaconWorker")
  b3.e_2<? extends androidx.work.c_2> bindFactory(
      BeaconWorkerAssistedFactory factory);
}
