/*
 * Holds media format names as string constants; with CLASS retention the annotation is recorded in
 * class files but cannot be read by reflection at runtime.
 */
package app.cast.media;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import androidx.annotation.NonNull;

@Retention(value = RetentionPolicy.CLASS)
public @interface MediaFormat {
    
    @NonNull
    String AAC = "aac";
    
    @NonNull
    String AC3 = "ac3";

    @NonNull
    String MP3 = "mp3";

    @NonNull
    String TS = "ts";
    
    @NonNull
    String TS_AAC = "ts_aac";

    @NonNull
    String E_AC3 = "e-ac3";

    @NonNull
    String FMP4 = "fmp4";
}
