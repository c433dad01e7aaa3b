/*
 * Shows a full-screen picker for audio and text tracks. newInstance stores two optional track sets
 * in the arguments and keeps the callback in a field. In onViewCreated a tab selector is built, a
 * TabLayout on mobile or a horizontal list on TV, and every tab selection runs showTracks.
 * showTracks puts a TrackListAdapter into the recycler, or shows the error view when the set is
 * missing or empty. Row holders send clicks to the adapter, which tracks the selected row and
 * reports new choices to the callback; text lists get an extra leading None row. onDestroy reports
 * the dismissal and clears views and listeners.
 */
package com.evrinor.videa.module.core.videoplayers.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.DeviceUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.dialogs.BaseDialogFragment;
import com.evrinor.ui.views.InsetItemDecoration;
import com.evrinor.ui.views.SpacingItemDecoration;
import com.evrinor.videa.module.core.AppResources.ColorResources;
import com.evrinor.videa.module.core.AppResources.DrawableResources;
import com.evrinor.videa.module.core.AppResources.IdResources;
import com.evrinor.videa.module.core.AppResources.LayoutResources;
import com.evrinor.videa.module.core.AppResources.StringIds;
import com.evrinor.videa.module.core.helpers.PreferenceHelper;
import com.evrinor.videa.module.core.videoplayers.VideoPlayerTrack;
import com.google.android.material.tabs.TabLayout;

public final class TrackSelectorDialog extends BaseDialogFragment
{
	// Modes
	private static final int MODE_AUDIO = 1;
	/**
	 * Both values are also stored through PreferenceHelper as the preferred type. The tab order is
	 * the reverse of these numbers: audio is tab 0 and text is tab 1.
	 */
	private static final int MODE_TEXT = 0;

	// Keys
	private static final String KEY_AUDIO_TRACKS = "TrackSelectorDialog.KEY_AUDIO_TRACKS";
	/**
	 * Argument keys under which newInstance stores the two parcelled track sets. getTrackSet reads
	 * them back.
	 */
	private static final String KEY_TEXT_TRACKS = "TrackSelectorDialog.KEY_TEXT_TRACKS";

	// Callback
	@Nullable
	private TrackSelectorCallback selectionCallback;

	// Various components
	@Nullable
	private TabSelector tabSelector;
	/**
	 * Set in onViewCreated and cleared in onDestroy. While this or errorView is null, showTracks
	 * returns without changing anything.
	 */
	@Nullable
	private RecyclerView tracksRecycler;
	@Nullable
	private View errorView;

	// Listeners
	@NonNull
	private final TrackTypeListener tabListener = new TrackTypeListener()
	{
		// Runs for every tab selection, including the first one made in onViewCreated.
		@Override
		@UiThread
		public void onTrackTypeSelected(int trackType)
		{
			showTracks(trackType);
			// Saving the type makes the last tab the user viewed the default for the next dialog.
			PreferenceHelper.setPreferredTrackType(TrackSelectorDialog.this.requireContext(), trackType);
		}
	};

	/**
	 * Either set may be null, and that tab then shows the error view. The callback is held only in
	 * a field and is not put in the arguments. If the field is null, showTracks logs an error and
	 * builds no adapter.
	 */
	@AnyThread
	@NonNull
	public static TrackSelectorDialog newInstance(@Nullable VideoPlayerTrackSet audioTrackSet, @Nullable VideoPlayerTrackSet textTrackSet, @NonNull TrackSelectorCallback callback)
	{
		// Create
		TrackSelectorDialog dialog = new TrackSelectorDialog();

		// Prepare bundle
		Bundle args = new Bundle();
		// A null set is stored as a null entry, so getTrackSet returns null for it.
		args.putParcelable(KEY_AUDIO_TRACKS, audioTrackSet);
		args.putParcelable(KEY_TEXT_TRACKS, textTrackSet);

		// Set args
		dialog.setArguments(args);

		// Set callback
		dialog.setSelectionCallback(callback);

		// Done
		return dialog;
	}

	@UiThread
	@Override
	@Nullable
	protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The view is not attached here because the container attaches the returned view.
		return inflater.inflate(LayoutResources.video_player_track_selector, container, false);
	}

	/**
	 * The fallback given to getPreferredTrackType is audio unless the audio set is empty and the
	 * text set has tracks. For example, no audio tracks and two text tracks give MODE_TEXT, while
	 * both empty gives MODE_AUDIO. selectTrackType must then cause a listener call, which shows
	 * that type's list.
	 */
	@CallSuper
	@UiThread
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		// Call super
		super.onViewCreated(view, savedInstanceState);

		// Prepare close view
		View closeView = view.findViewById(IdResources.close);
		// TV and mobile use different backgrounds for the close button.
		closeView.setBackgroundResource(DeviceUtils.isTv() ? DrawableResources.video_player_track_selector_ok_tv : DrawableResources.video_player_track_selector_ok);
		closeView.setOnClickListener(new View.OnClickListener()
		{
			@UiThread
			@Override
			public void onClick(@NonNull View v)
			{
				TrackSelectorDialog.this.dismissDialog();
			}
		});

		// Prepare track recycler
		this.tracksRecycler = view.findViewById(IdResources.tracks_recycler);
		// The rows are stacked vertically. Fixed size tells RecyclerView that a change in adapter
		// contents does not resize the recycler itself.
		this.tracksRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
		this.tracksRecycler.setHasFixedSize(true);
		this.tracksRecycler.addItemDecoration(new InsetItemDecoration(0, 0, 0, ColorUtils.dpToPx(view.getContext(), 6f)));

		// Prepare error view
		this.errorView = view.findViewById(IdResources.tracks_error);

		// Find tab view container
		ViewGroup tabContainer = view.findViewById(IdResources.tab_controller_holder);

		// Create appropriate tab selection view
		if(DeviceUtils.isTv())
		{
			// Each selector gets the dialog's context and is added to tab_controller_holder before
			// the listener is set.
			this.tabSelector = new TvTabSelector(view.getContext());
		}
		else
		{
			this.tabSelector = new MobileTabSelector(view.getContext());
		}

		// Insert into holder
		tabContainer.addView(this.tabSelector);

		// Set listener
		this.tabSelector.setTrackTypeListener(tabListener);

		// Determine default
		final int defaultMode = PreferenceHelper.getPreferredTrackType(this.getContext(), hasTracks(MODE_AUDIO) || !hasTracks(MODE_TEXT) ? MODE_AUDIO : MODE_TEXT);

		// Initially, show the preferred tracks
		this.tabSelector.selectTrackType(defaultMode);
	}

	/**
	 * True only when the set is non-null and has at least one track.
	 */
	@AnyThread
	private boolean hasTracks(int mode)
	{
		final VideoPlayerTrackSet tracks = getTrackSet(mode);
		return ((tracks != null) && (tracks.tracks.length > 0));
	}

	/**
	 * Reads the set from the arguments on every call, with no cache. It throws when the arguments
	 * are absent or the mode is neither constant.
	 */
	@AnyThread
	@Nullable
	private VideoPlayerTrackSet getTrackSet(int mode)
	{
		// Get args
		final Bundle args = getArguments();

		if(args == null)
		{
			// The arguments are only guaranteed when the dialog is created through newInstance.
			throw new IllegalArgumentException("Args cannot be null");
		}

		// Determine tracks
		final VideoPlayerTrackSet tracks;

		switch(mode)
		{
			case MODE_TEXT:
				tracks = args.getParcelable(KEY_TEXT_TRACKS);
				break;
			case MODE_AUDIO:
				tracks = args.getParcelable(KEY_AUDIO_TRACKS);
				break;
			default:
				throw new IllegalArgumentException("Unhandled track type: "+mode);
		}

		// Done
		return tracks;
	}

	/**
	 * The adapter is built only when the set has tracks and a callback exists. Setting a null
	 * adapter clears any list left from the other tab.
	 */
	@UiThread
	private void showTracks(int mode)
	{
		// Find tracks
		final VideoPlayerTrackSet tracks = getTrackSet(mode);

		// Determine adapter
		TrackListAdapter adapter = null;

		if((tracks != null) && (tracks.tracks.length != 0))
		{
			if(this.selectionCallback == null)
			{
				Logger.e(TAG, "Cannot set track selector callback");
			}
			else
			{
				// The set's default track decides which row starts selected.
				adapter = new TrackListAdapter(mode, tracks.tracks, tracks.defaultTrack, this.selectionCallback);
			}
		}

		// Check state
		final RecyclerView tracksRecycler = this.tracksRecycler;
		final View trackError = this.errorView;

		// The adapter has already been built, but nothing is shown while the views are missing.
		if((tracksRecycler == null) || (trackError == null))
		{
			return;
		}

		// Set adapter
		tracksRecycler.setAdapter(adapter);

		// Determine visibility of both based on whether or not we have an adapter
		if(adapter != null)
		{
			// The list and the error view are never visible at the same time.
			tracksRecycler.setVisibility(View.VISIBLE);
			trackError.setVisibility(View.GONE);
		}
		else
		{
			tracksRecycler.setVisibility(View.GONE);
			trackError.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The selector listener is removed first, so a late tab event cannot reach showTracks. The
	 * callback is nulled after onDismissed so the dismissal is reported only once.
	 */
	@UiThread
	@Override
	public void onDestroy()
	{
		// Call super
		super.onDestroy();

		// Clear tab selector
		if(this.tabSelector != null)
		{
			// Detaching the listener also drops the selector's reference to this fragment's
			// listener object.
			this.tabSelector.setTrackTypeListener(null);
			this.tabSelector = null;
		}

		// Notify and clear callback
		final TrackSelectorCallback dismiss = this.selectionCallback;

		if(dismiss != null)
		{
			dismiss.onDismissed();
			this.selectionCallback = null;
		}

		// Clear recycler
		if(this.tracksRecycler != null)
		{
			// A null adapter also releases the rows and their holders' references to the callback.
			this.tracksRecycler.setAdapter(null);
			this.tracksRecycler = null;
		}

		// Clear error view
		this.errorView = null;
	}

	@NonNull
	private TrackSelectorDialog setSelectionCallback(@NonNull TrackSelectorCallback callback)
	{
		this.selectionCallback = callback;
		return this;
	}

	/**
	 * Tells BaseDialogFragment to use its full-screen mode.
	 */
	@Override
	protected boolean shouldUseFullScreen()
	{
		return true;
	}

	// Track type
	private interface TrackTypeListener
	{
		/**
		 * Receives MODE_AUDIO or MODE_TEXT.
		 */
		@UiThread
		void onTrackTypeSelected(int trackType);
	}

	// Track set wrapper
	public static final class VideoPlayerTrackSet implements Parcelable
	{
		/**
		 * The default track does not have to be in the array. TrackListAdapter finds it with
		 * equals and keeps row 0 selected when there is no match.
		 */
		public VideoPlayerTrackSet(@NonNull VideoPlayerTrack[] tracks, @Nullable VideoPlayerTrack defaultTrack)
		{
			// Store
			this.defaultTrack   = defaultTrack;
			this.tracks         = tracks;
		}

		@NonNull
		public static final Creator<VideoPlayerTrackSet> CREATOR = new Creator<VideoPlayerTrackSet>()
		{
			@NonNull
			@Override
			public VideoPlayerTrackSet createFromParcel(@NonNull Parcel in)
			{
				return new VideoPlayerTrackSet(in);
			}

			@NonNull
			@Override
			public VideoPlayerTrackSet[] newArray(@IntRange(from = 0) int size)
			{
				return new VideoPlayerTrackSet[size];
			}
		};

		/**
		 * Reads the fields in the same order that writeToParcel writes them: the track array
		 * first, then the default track.
		 */
		private VideoPlayerTrackSet(@NonNull Parcel in)
		{
			// Unparcel
			final VideoPlayerTrack[] tracks = ParcelUtils.readParcelableArray(in, VideoPlayerTrack.class, VideoPlayerTrack[].class);

			if(tracks != null)
			{
				this.tracks = tracks;
			}
			else
			{
				// A set without a track array cannot be rebuilt, so unparcelling fails instead of
				// producing a null array.
				throw new IllegalArgumentException("Could not unparcel tracks");
			}

			this.defaultTrack = in.readParcelable(VideoPlayerTrack.class.getClassLoader());
		}

		@Override
		public final void writeToParcel(@NonNull Parcel dest, int flags)
		{
			// This write order must stay in step with the parcel constructor.
			dest.writeParcelableArray(this.tracks, flags);
			dest.writeParcelable(this.defaultTrack, flags);
		}

		@Override
		public final int describeContents()
		{
			return 0;
		}

		// Members
		@NonNull
		private final VideoPlayerTrack[] tracks;
		@Nullable
		private final VideoPlayerTrack defaultTrack;
	}

	// Base class for tab selector view
	private static abstract class TabSelector extends FrameLayout
	{
		/**
		 * Common base for both tab UIs. Subclasses report selections through trackTypeListener,
		 * which may be null.
		 */
		private TabSelector(@NonNull Context context)
		{
			// Call super
			super(context);
		}

		/**
		 * Implementations must make the listener fire even when the requested tab is already
		 * selected, because showTracks runs only through the listener.
		 */
		@UiThread
		protected abstract void selectTrackType(int trackType);

		@UiThread
		protected final void setTrackTypeListener(@Nullable TrackTypeListener listener)
		{
			this.trackTypeListener = listener;
		}

		// Listener
		@Nullable
		protected TrackTypeListener trackTypeListener;
	}

	// Mobile tab selector
	private static final class MobileTabSelector extends TabSelector implements TabLayout.OnTabSelectedListener
	{
		/**
		 * The inflated layout must hold a TabLayout with id track_tab_layout, where tab 0 is audio
		 * and tab 1 is text.
		 */
		private MobileTabSelector(@NonNull Context context)
		{
			// Call super
			super(context);

			// Inflate
			LayoutInflater.from(context).inflate(LayoutResources.video_player_track_selector_tabs_mobile, this, true);

			// Find tab layout
			this.tabLayout = findViewById(IdResources.track_tab_layout);
			// This object is registered as its own listener, so a user tap and a call to
			// tab.select() both reach onTabSelected.
			this.tabLayout.addOnTabSelectedListener(this);
		}

		/**
		 * Maps the mode to a tab index that mirrors onTabSelected. TabLayout already starts with a
		 * selected tab, so onViewCreated's first call may land on the direct-call branch.
		 */
		@UiThread
		@Override
		protected void selectTrackType(int trackType)
		{
			// Determine tab
			final TabLayout.Tab tab;

			switch(trackType)
			{
				case MODE_AUDIO:
					tab = this.tabLayout.getTabAt(0);
					break;
				case MODE_TEXT:
					tab = this.tabLayout.getTabAt(1);
					break;
				default:
					throw new IllegalArgumentException("Unhandled track type: "+trackType);
			}

			// Check
			if(tab != null)
			{
				if(tab.isSelected())
				{
					// Already selected; trigger the callback explicitly
					this.onTabSelected(tab);
				}
				else
				{
					// Simply select it, causing the listener above to fire
					tab.select();
				}
			}
			else
			{
				// A null tab means the inflated layout has fewer than two tabs.
				throw new IllegalArgumentException("Failed to locate tab for track type: "+trackType);
			}
		}

		@NonNull
		private final TabLayout tabLayout;

		/**
		 * Converts the tab position back to a mode: position 0 gives audio and position 1 gives
		 * text. Any other position throws.
		 */
		@UiThread
		@Override
		public void onTabSelected(@NonNull TabLayout.Tab tab)
		{
			// Notify listener
			if(this.trackTypeListener != null)
			{
				// Determine
				final int trackType;

				switch(tab.getPosition())
				{
					case 0:
						trackType = MODE_AUDIO;
						break;
					case 1:
						trackType = MODE_TEXT;
						break;
					default:
						throw new IllegalArgumentException("Unhandled tab index: "+tab.getContentDescription());
				}

				this.trackTypeListener.onTrackTypeSelected(trackType);
			}
		}

		@UiThread
		@Override
		public void onTabReselected(@NonNull TabLayout.Tab tab)
		{
			/* UNUSED */
		}

		@UiThread
		@Override
		public void onTabUnselected(@NonNull TabLayout.Tab tab)
		{
			/* UNUSED */
		}
	}

	// TV tab selector
	private static final class TvTabSelector extends TabSelector
	{
		/**
		 * The list is inflated without attaching so the returned view is the RecyclerView itself
		 * for the cast. It is then added by hand.
		 */
		private TvTabSelector(@NonNull Context context)
		{
			// Call super
			super(context);

			// Inflate
			this.tabList = (RecyclerView)LayoutInflater.from(context).inflate(LayoutResources.video_player_track_selector_tabs_tv, this, false);
			this.addView(this.tabList);

			// Prepare track recycler
			this.tabList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			this.tabList.setHasFixedSize(true);
			// The tabs run horizontally, with a 4 dp value passed to the spacing decoration.
			this.tabList.addItemDecoration(new SpacingItemDecoration(1, 0, ColorUtils.dpToPx(context, 4f)));

			// Set adapter
			this.tabList.setAdapter(new TvTabAdapter());
		}

		/**
		 * Selects a tab by clicking its holder, so the highlight and the listener call follow the
		 * same path as a user click. requestFocus moves D-pad focus to that tab.
		 */
		@UiThread
		@Override
		protected void selectTrackType(final int trackType)
		{
			// Determine position
			final int position;

			switch(trackType)
			{
				case MODE_AUDIO:
					position = 0;
					break;
				case MODE_TEXT:
					position = 1;
					break;
				default:
					throw new IllegalArgumentException("Unhandled track type: "+trackType);
			}

			// Find holder for position; retry later if not laid out yet
			RecyclerView.ViewHolder tab = this.tabList.findViewHolderForAdapterPosition(position);

			if(tab != null)
			{
				// callOnClick runs the listener set in TvTabHolder directly, without any touch
				// event.
				tab.itemView.callOnClick();
				tab.itemView.requestFocus();
			}
			else HandlerHelper.postAtRefreshRate(this.tabList.getContext(), new Runnable(){
				@UiThread
				@Override
				public void run()
				{
					// This retry runs only once. If the holder still has not been laid out, no tab
					// is selected and no list is shown.
					RecyclerView.ViewHolder tab = TvTabSelector.this.tabList.findViewHolderForAdapterPosition(position);

					if(tab != null)
					{
						tab.itemView.callOnClick();
						tab.itemView.requestFocus();
					}
				}
			});
		}

		// Members
		@NonNull
		private final RecyclerView tabList;

		// Holders
		private final class TvTabHolder extends RecyclerView.ViewHolder
		{
			/**
			 * Each holder's click listener marks it as selectedHolder. It gives this title the
			 * active colour and the previously selected holder's title the inactive colour, then
			 * reports the mode.
			 */
			private TvTabHolder(@NonNull View itemView)
			{
				// Call super
				super(itemView);

				// Get ids
				this.titleView = itemView.findViewById(IdResources.tab_title);

				// Click
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@UiThread
					@Override
					public void onClick(@NonNull View v)
					{
						// Update color of previous
						final TvTabHolder previous = TvTabSelector.this.selectedHolder;

						// Set current
						TvTabSelector.this.selectedHolder = TvTabHolder.this;

						// Highlight
						TvTabHolder.this.titleView.setTextColor(v.getResources().getColor(ColorResources.video_player_tv_track_selector_tab_text_active));

						if((previous != null) && (previous != TvTabHolder.this))
						{
							previous.titleView.setTextColor(v.getResources().getColor(ColorResources.video_player_tv_track_selector_tab_text_inactive));
						}

						// Notify listener
						if(TvTabSelector.this.trackTypeListener != null)
						{
							// Reads the trackType field at click time, so a holder bound to
							// another position reports that position's mode.
							TvTabSelector.this.trackTypeListener.onTrackTypeSelected(trackType);
						}
					}
				});
			}

			/**
			 * Called from onBindViewHolder. It sets the text and the mode that a later click will
			 * report.
			 */
			@UiThread
			private void bindTab(int trackType, @StringRes int titleResId)
			{
				this.titleView.setText(titleResId);
				this.trackType = trackType;
			}

			@NonNull
			private final AppCompatTextView titleView;

			/**
			 * Stays 0, which equals MODE_TEXT, until bindTab runs.
			 */
			private int trackType;
		}

		/**
		 * Null until the first tab click, so the first click recolours only one title.
		 */
		@Nullable
		private TvTabHolder selectedHolder;

		// Adapter
		private final class TvTabAdapter extends RecyclerView.Adapter<TvTabHolder>
		{
			@NonNull
			@UiThread
			@Override
			public TvTabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
			{
				return new TvTabHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.video_player_track_selector_tab_tv, parent, false));
			}

			/**
			 * The positions match selectTrackType: 0 is audio and 1 is text.
			 */
			@UiThread
			@Override
			public void onBindViewHolder(@NonNull TvTabHolder holder, @IntRange(from = 0L) int position)
			{
				switch(position)
				{
					case 0:
						holder.bindTab(MODE_AUDIO, StringIds.video_player_track_selector_audio_tracks);
						break;
					case 1:
						holder.bindTab(MODE_TEXT, StringIds.video_player_track_selector_text_tracks);
						break;
					default:
						throw new IllegalArgumentException("Position out of range: "+position);
				}
			}

			@IntRange(from = 0L)
			@UiThread
			@Override
			public int getItemCount()
			{
				// The count stays at two whether or not either track set is empty.
				return 2;
			}
		}
	}

	// Simple callback to fire when a selection is made
	public interface TrackSelectorCallback
	{
		/**
		 * The track is null when the None row of a text list is chosen.
		 */
		@UiThread
		void onTrackSelected(int trackType, @Nullable VideoPlayerTrack track);

		/**
		 * Called from the dialog's onDestroy.
		 */
		@UiThread
		void onDismissed();
	}

	// Adapter
	private static final class TrackListAdapter extends RecyclerView.Adapter<TrackHolder>
	{
		@NonNull
		private static final String TAG = Logger.getTag(TrackListAdapter.class);

		private final int trackType;
		@NonNull
		private final VideoPlayerTrack[] tracks;
		/**
		 * A row index in the adapter. For text lists it includes the +1 shift caused by the None
		 * row.
		 */
		@IntRange(from = 0L)
		private int selectedPosition;
		@NonNull
		private final TrackSelectorCallback callback;
		/**
		 * True while onItemSelected is running, so a nested selection made during it is ignored.
		 */
		private boolean notifying;
		/**
		 * Read once here and used by onCreateViewHolder to choose the holder type.
		 */
		private final boolean useTvLayout;

		// Constructor
		private TrackListAdapter(int trackType, @NonNull VideoPlayerTrack[] tracks, @Nullable VideoPlayerTrack defaultTrack, @NonNull TrackSelectorCallback callback)
		{
			// Cache
			useTvLayout = DeviceUtils.isTv();
			// Field setup runs before the default-track search, which reads this.tracks.
			notifying = false;
			this.trackType = trackType;
			this.tracks = tracks;
			this.callback = callback;

			// Get initial selected position
			if(defaultTrack != null)
			{
				// None selection offset
				final int offset = (trackType == MODE_TEXT) ? 1 : 0;

				// Iterate over tracks
				for(int i = 0; i < this.tracks.length; i++)
				{
					// Example: a text list with tracks [A, B] and default B matches at i = 1 with
					// offset 1, so selectedPosition is 2, the row after None and A. With no match
					// the field keeps its initial value, 0.
					if(this.tracks[i].equals(defaultTrack))
					{
						this.selectedPosition = i + offset;
						break;
					}
				}
			}
			else if((this.tracks.length == 0) || (this.trackType == MODE_TEXT))
			{
				// No tracks, or text tracks where index 0 means "None"; select item at index 0
				this.selectedPosition = 0;
			}
			else
			{
				// Audio tracks without a selected track
				Logger.d(TAG, "Only text tracks may be fully disabled; selections may not match");
				// Row 0 is the first audio track, so it is shown as selected even though no
				// default was given.
				this.selectedPosition = 0;
			}
		}

		@UiThread
		@NonNull
		@Override
		public TrackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			// Both holder types take this adapter, which lets their clicks call onItemSelected.
			return (this.useTvLayout ? new TvTrackHolder(parent, this) : new MobileTrackHolder(parent, this));
		}

		/**
		 * In a text list, position 0 binds a null track (the None row), and position p binds
		 * tracks[p - 1]. Audio positions map directly to indexes in the array.
		 */
		@UiThread
		@Override
		public void onBindViewHolder(@NonNull TrackHolder holder, @IntRange(from = 0L) int position)
		{
			// Get track for given info
			final VideoPlayerTrack track;

			if(this.trackType != MODE_TEXT)
			{
				track = this.tracks[position];
			}
			else
			{
				track = ((position == 0) ? null : this.tracks[position-1]);
			}

			holder.bindTrack(track, position, ((position == this.selectedPosition)));
		}

		/**
		 * For example, three text tracks give four rows, and three audio tracks give three rows.
		 */
		@IntRange(from = 0L)
		@UiThread
		@Override
		public int getItemCount()
		{
			// Determine what additional offset to apply
			final int offset = ((this.trackType == MODE_TEXT) ? 1 : 0);

			return (this.tracks.length + offset);
		}

		/**
		 * Choosing the row that is already selected does nothing and does not call the callback.
		 * Otherwise both the old and the new row are rebound so their indicators update.
		 */
		@UiThread
		private void onItemSelected(@Nullable VideoPlayerTrack track, @IntRange(from = 0L) int position)
		{
			if(!this.notifying)
			{
				this.notifying = true;

				// Get previous selected
				final int previousSelected = this.selectedPosition;

				// Check for change
				if(previousSelected != position)
				{
					// Set new selected
					this.selectedPosition = position;

					// Refresh the two items
					notifyItemChanged(previousSelected);
					notifyItemChanged(this.selectedPosition);

					// Pass track
					this.callback.onTrackSelected(this.trackType, track);
				}

				this.notifying = false;
			}
		}
	}

	// Generic holder
	private static abstract class TrackHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Holds the adapter so a click can report the track and position saved at the last bind.
		 */
		private TrackHolder(@NonNull View itemView, @NonNull TrackListAdapter adapter)
		{
			// Call super
			super(itemView);

			this.adapter = adapter;
		}

		/**
		 * Subclasses must call this so that onTrackClicked reports the row currently shown.
		 */
		@CallSuper
		@UiThread
		protected void bindTrack(@Nullable VideoPlayerTrack track, final int position, boolean selected)
		{
			// Cache
			this.track      = track;
			this.position   = position;
		}

		@UiThread
		protected final void onTrackClicked()
		{
			this.adapter.onItemSelected(this.track, this.position);
		}

		@NonNull
		protected final TrackListAdapter adapter;
		@Nullable
		protected VideoPlayerTrack track;
		/**
		 * The adapter position at bind time, including the None shift in text lists.
		 */
		@IntRange(from = 0L)
		protected int position;
	}

	// TV version
	private static final class TvTrackHolder extends TrackHolder
	{
		/**
		 * Rows show a language label and an indicator, and the whole row is clickable.
		 */
		private TvTrackHolder(@NonNull ViewGroup parent, @NonNull TrackListAdapter adapter)
		{
			// Call super
			super(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.video_player_track_selector_captions_entry_tv, parent, false), adapter);

			// Get views
			this.languageText = itemView.findViewById(IdResources.captions_track_selector_language);
			this.selectedIndicator = itemView.findViewById(IdResources.captions_track_selector_selected_image);

			// Click listener
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@UiThread
				@Override
				public void onClick(@NonNull View v)
				{
					TvTrackHolder.this.onTrackClicked();
				}
			});
		}

		/**
		 * A null track shows the none string. INVISIBLE keeps the indicator's space, so every row
		 * keeps the same layout.
		 */
		@UiThread
		@Override
		protected void bindTrack(@Nullable VideoPlayerTrack track, final int position, boolean selected)
		{
			// Bind common data
			super.bindTrack(track, position, selected);

			// Compute language
			this.languageText.setText((track != null) ? track.getDisplayLanguage2(this.itemView.getContext()) : this.itemView.getContext().getResources().getString(StringIds.none));

			// Handle selection
			this.selectedIndicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}

		@NonNull
		private final AppCompatTextView languageText;
		@NonNull
		private final View selectedIndicator;
	}

	// Mobile version
	private static final class MobileTrackHolder extends TrackHolder
	{
		/**
		 * Selection is driven by changes to the radio button rather than by row clicks. Only a
		 * change to checked counts, and unchecking is ignored.
		 */
		@SuppressLint("RestrictedApi")
		private MobileTrackHolder(@NonNull ViewGroup parent, @NonNull TrackListAdapter adapter)
		{
			// Call super
			super(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.video_player_track_selector_captions_entry_mobile, parent, false), adapter);

			// Get views
			this.radioButton = itemView.findViewById(IdResources.captions_track_selector_radio_button);

			// Tint the radio button white
			this.radioButton.setSupportButtonTintList(ColorStateList.valueOf(Color.WHITE));

			// Reuse click action
			this.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@UiThread
				@Override
				public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked)
				{
					// Changes caused by bindTrack are skipped through updatingChecked, so only
					// user input selects a track.
					if((!MobileTrackHolder.this.updatingChecked) && (isChecked))
					{
						MobileTrackHolder.this.onTrackClicked();
					}
				}
			});
		}

		@UiThread
		@Override
		protected void bindTrack(@Nullable VideoPlayerTrack track, @IntRange(from = 0L) final int position, boolean selected)
		{
			// Bind common data
			super.bindTrack(track, position, selected);

			// Compute language
			this.radioButton.setText((track != null) ? track.getDisplayLanguage2(this.itemView.getContext()) : this.itemView.getContext().getResources().getString(StringIds.none));

			// Handle selection
			this.updatingChecked = true;
			// The flag is set around setChecked because setChecked triggers the listener at once.
			this.radioButton.setChecked(selected);
			this.updatingChecked = false;
		}

		/**
		 * Set only during bindTrack's setChecked call.
		 */
		protected boolean updatingChecked = false;
		@NonNull
		private final AppCompatRadioButton radioButton;
	}
}
