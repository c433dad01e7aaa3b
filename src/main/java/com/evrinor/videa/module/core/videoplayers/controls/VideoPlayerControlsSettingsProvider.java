/*
 * Passes player-controls settings through a provider interface as an immutable parcelable value
 * holding one enabled flag. New values are made by Builder, or by toBuilder from an existing
 * value, then changing the flag and calling build.
 */
package com.evrinor.videa.module.core.videoplayers.controls;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

public interface VideoPlayerControlsSettingsProvider
{
	@UiThread
	void setControlsSettings(@NonNull VideoPlayerControlsSettings settings);

	@NonNull
	@UiThread
	VideoPlayerControlsSettings getControlsSettings();

	// Settings
	final class VideoPlayerControlsSettings implements Parcelable
	{
		@AnyThread
		public boolean isEnabled()
		{
			return mEnabled;
		}

		@AnyThread
		@NonNull
		public Builder toBuilder()
		{
			// The new builder starts from this object's flag, so only the fields that are set
			// change.
			return new Builder(this);
		}

		// Basic boolean option
		private final boolean mEnabled;

		// Builder
		public static final class Builder
		{
			public Builder()
			{
				this(null);
			}

			/**
			 * A null source starts the flag at true, so an empty builder produces enabled
			 * settings.
			 */
			public Builder(@Nullable VideoPlayerControlsSettings from)
			{
				mEnabled = ((from == null) || from.mEnabled);
			}

			@AnyThread
			public Builder setEnabled(boolean enabled)
			{
				mEnabled = enabled;
				return this;
			}

			@AnyThread
			@NonNull
			public VideoPlayerControlsSettings build()
			{
				return new VideoPlayerControlsSettings(mEnabled);
			}

			// Mutable fields go here
			private boolean mEnabled;
		}

		private VideoPlayerControlsSettings(boolean enabled)
		{
			mEnabled = enabled;
		}

		/**
		 * Built from an empty builder, so it is enabled.
		 */
		@NonNull
		public static final VideoPlayerControlsSettings DEFAULT = new VideoPlayerControlsSettings.Builder().build();

		// Parcelable implementation
		private VideoPlayerControlsSettings(@NonNull Parcel in)
		{
			// Only 1 reads as true, and any other int gives false. writeToParcel writes 1 or 0.
			mEnabled = (in.readInt() == 1);
		}

		@NonNull
		public static final
		Creator<VideoPlayerControlsSettings> CREATOR = new Creator<VideoPlayerControlsSettings>()
		{
			@NonNull
			@Override
			public VideoPlayerControlsSettings createFromParcel(@NonNull Parcel in)
			{
				return new VideoPlayerControlsSettings(in);
			}

			@NonNull
			@Override
			public VideoPlayerControlsSettings[] newArray(@IntRange(from = 0) int size)
			{
				return new VideoPlayerControlsSettings[size];
			}
		};

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(@NonNull Parcel dest, int flags)
		{
			dest.writeInt(mEnabled ? 1 : 0);
		}
	}
}
