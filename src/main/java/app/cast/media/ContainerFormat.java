/*
 * Holds container format names as string constants; CLASS retention keeps the annotation out of
 * runtime reflection.
 */
package app.cast.media;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import androidx.annotation.NonNull;

@Retention(value = RetentionPolicy.CLASS)
public @interface ContainerFormat {

    @NonNull
    String MPEG2_TS = "mpeg2_ts";
    
    @NonNull
    String FMP4 = "fmp4";
}
