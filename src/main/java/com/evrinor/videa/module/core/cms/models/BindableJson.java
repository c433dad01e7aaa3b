/*
 * Wraps a Gson JsonObject as a Bindable so bind strings can read values out of it by path, and
 * offers static helpers for path lookup and for binding a whole JSON template. A path string is
 * split by DataBinder.splitPath, each piece is resolved by findChild against the previous result,
 * and findString turns the final element into text. bindElement rebuilds a JSON tree with every
 * string bound and retyped. Instances travel through Parcels as a type id followed by the JSON
 * text, and through streams via ParcelUtils.
 */
package com.evrinor.videa.module.core.cms.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.videa.module.core.cms.models.parsers.Parser;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * BindableJson is an implementation of a Bindable object that is specifically backed by a {@link JsonObject} and
 * provides utilities for accessing json content via paths.
 */
public class BindableJson implements Bindable
{
    @NonNull
    private static final String logTag = Logger.getTag(BindableJson.class);

    /**
     * The type argument is ignored: every parcel handed to createBindable is read as a
     * BindableJson from its remaining JSON string.
     */
    @NonNull
    public static final Parcelable.Creator<BindableJson> CREATOR = new BindableCreator()
    {
        @Override
        @NonNull
        protected BindableJson createBindable(@NonNull final BindableType type, @NonNull final Parcel source) throws Parser.ParserException
        {
            return new BindableJson(source);
        }

        @Override
        @NonNull
        public BindableJson[] newArray(@IntRange(from = 0) final int size)
        {
            return new BindableJson[size];
        }
    };

    @NonNull
    private final JsonObject json;

    /**
     * Creates a new BindableJson backed by the {@link JsonObject} specified.
     * @param json A non-null {@link JsonObject} that will be the data source of this Bindable.
     */
    public BindableJson(@NonNull final JsonObject json)
    {
        // The object is kept by reference, so later changes to it show up through getValue,
        // getJson and equals.
        this.json = json;
    }

    /**
     * Creates a new BindableJson from a {@link Parcel} that was previously written to via {@link #writeToParcel(Parcel, int)}.
     * @param in A non-null {@link Parcel} that was previously written to via Parcelable's writeToParcel.
     * @throws Parser.ParserException Thrown when an error occurs while creating the BindableJson.
     */
    protected BindableJson(@NonNull final Parcel in) throws Parser.ParserException
    {
        try
        {
            // Reads only the JSON text, which writeToParcel places after the type id. Malformed
            // text, or a root that is not an object, raises a RuntimeException that is rethrown as
            // a ParserException.
            this.json = new JsonParser().parse(in.readString()).getAsJsonObject();
        }
        catch(final RuntimeException e)
        {
            throw new Parser.ParserException(e);
        }
    }

    /**
     * Creates a new BindableJson from an {@link InputStream} of raw json data.
     * @param rawJson An {@link InputStream}
     * @throws IOException Thrown if this BindableJson cannot be parsed from the InputStream or if an error occurs while reading the InputStream.
     */
    public BindableJson(@NonNull final InputStream rawJson) throws IOException
    {
        try
        {
            // A stream whose JSON root is an array or a primitive fails getAsJsonObject and is
            // reported as an IOException with that cause.
            this.json = ParcelUtils.readJson(rawJson).getAsJsonObject();
        }
        catch(final RuntimeException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Gets the {@link JsonObject} that backs this {@link BindableJson}.
     * @return The used backing {@link JsonObject}. Will never be null.
     */
    @NonNull
    public final JsonObject getJson()
    {
        // Returns the backing object itself, so changes made through it affect this instance's
        // lookups and equality.
        return this.json;
    }

    @Override
    @AnyThread
    @Nullable
    public String getValue(@NonNull final String bindString)
    {
        // With an empty fallback, a path that ends on JSON null yields an empty string, while a
        // path that cannot be resolved yields null.
        return BindableJson.findString(this.json, bindString, "");
    }

    @CallSuper
    @Override
    public void writeTo(@NonNull final OutputStream outputStream) throws IOException
    {
        // Subclasses must call this so the backing JSON is written before anything they add.
        ParcelUtils.writeJson(outputStream, this.json);
    }

    @NonNull
    @Override
    public BindableType getType()
    {
        return BindableType.JSON;
    }

    @NonNull
    protected String getLogTag()
    {
        return BindableJson.logTag;
    }

    /**
     * Finds the string associated with a specific path. If the result is a {@link JsonNull}, return the fallback,
     * if the result is any other kind of {@link JsonElement}, return the result's String representation or call
     * {@link JsonElement#toString} if it cannot be represented as a String. When possible, returns the result of
     * {@link JsonElement#getAsString()}
     *
     * See {@link #findElement} to get the root {@link JsonElement} representation directly.
     *
     * @param json The JSON to search in.
     * @param searchKey The path to find in the JSON.
     * @param fallback Returned when the found value is a {@link JsonNull}.
     * @return Null if the find failed, otherwise the String value associated with the path specified.
     */
    @AnyThread
    @Nullable
    public static String findString(@NonNull final JsonElement json, @NonNull final String searchKey, @Nullable final String fallback)
    {
        // The key is split once here; each piece is then resolved in turn by findChild, which also
        // handles bracket suffixes within a piece.
        final String[] splitPath = DataBinder.splitPath(searchKey);
        return BindableJson.findStringByPath(json, splitPath, fallback);
    }

    /**
     * Internal function that does findString after the searchKey path has been split into it's constituent parts.
     */
    @AnyThread
    @Nullable
    private static String findStringByPath(@NonNull final JsonElement json, @NonNull final String[] searchKey, @Nullable final String fallback)
    {
        final JsonElement value = BindableJson.findElementByPath(json, searchKey);

        if (value != null)
        {
            //  If it's a JsonNull, return the default value.
            if (value instanceof JsonNull)
            {
                // JsonNull returns the fallback rather than the text null.
                return fallback;
            }
            else
            {
                try
                {
                    // A primitive gives its plain text, so the number 3 gives "3". An object
                    // throws from getAsString and falls back to its JSON text. An array gives its
                    // element's text when it holds exactly one primitive, and its JSON text
                    // otherwise.
                    return value.getAsString();
                }
                catch(final RuntimeException e)
                {
                    return value.toString();
                }
            }
        }
        else
        {
            //  Could not find the corresponding value
            return null;
        }
    }

    /**
     * Finds the {@link JsonElement} associated with a specific path.
     *
     * See {@link #findString} if the caller need a fallback value or specifically wants a String.
     *
     * @param json The JSON to search in.
     * @param searchKey The path to find in the JSON.
     * @return Null if the find failed, otherwise the JsonElement value associated with the path specified.
     */
    @AnyThread
    @Nullable
    public static JsonElement findElement(
        @NonNull final JsonElement json,
        @NonNull final String searchKey)
    {
        final String[] splitPath = DataBinder.splitPath(searchKey);
        return findElementByPath(json, splitPath);
    }

    /**
     * Internal function that does #findElement after a pre-split path.
     */
    @AnyThread
    @Nullable
    private static JsonElement findElementByPath(
        @NonNull final JsonElement json,
        @NonNull final String[] searchKey)
    {
        //  If there are no path elements then we have a bad search path.  Give up.
        if (searchKey.length == 0)
        {
            // An empty split path counts as a failed lookup rather than returning the root.
            return null;
        }

        try
        {
            JsonElement next = json;
            // parent is used only in log messages; it starts as root and then holds the previous
            // path piece.
            String parent = "root";
            for (final String pathElement : searchKey)
            {
                // A null from one step passes unchanged through every later step, because
                // findChild returns a null input as is.
                next = BindableJson.findChild(
                    next,
                    pathElement,
                    parent);
                parent = pathElement;
            }

            return next;
        }
        catch(RuntimeException e)
        {
            //  If the search failed we want to swallow the exception and just return null.
            Logger.e(BindableJson.logTag, "Failed to find field: " + Arrays.toString(searchKey), e);
            // Any RuntimeException along the way, such as asking a primitive for a member or a
            // non-array for an index, is logged and reported as not found.
            return null;
        }
    }

    //  Recursively resolves a single path element against the given json.
    @AnyThread
    @Nullable
    private static JsonElement findChild(@Nullable final JsonElement json, @Nullable final String childPath, @NonNull final String parent)
    {
        // A null or empty childPath returns json itself; the array branch relies on this when
        // nothing follows the closing bracket.
        if(json == null || TextUtils.isEmpty(childPath))
        {
            //  If the json passed in was null or the childPath was null or empty then something went wrong.
            //  Return what was passed in so that if it was null then it will still be null, and if we had a
            //  JsonObject and we get an empty childPath, it'll return what we have.
            //  TODO: Should an empty childPath throw an exception instead?
            return json;
        }
        else
        {
            //  If we have an open brace, then we are looking for an item in an array. The line below assumes the
            //  format: [9]. If there are too few characters or no closing bracket, an out-of-index exception is
            //  thrown, and a non-numeric index makes Integer.parseInt() throw a NumberFormatException; both are
            //  caught and dealt with below.
            if(childPath.startsWith("["))
            {
                // A bare "[" makes charAt(1) throw StringIndexOutOfBoundsException, which the
                // catch below handles as an IndexOutOfBoundsException, so the piece resolves to
                // null.
                try
                {
                    //  Need to check if we are trying to get the size of the array instead of an
                    //  instance in it.
                    if(childPath.charAt(1) == ']')
                    {
                        //  Uh oh, we have additional elements in the search path.  We are about to
                        //  return the size of the container, but we still have additional layers.
                        //  We're probably about to throw an exception, but just to keep anything from
                        //  going too crazy let's log some noise at this moment to note it.
                        if (childPath.length() > 2)
                        {
                            // Anything after [] is only logged and never resolved, so "[]x" still
                            // returns the count.
                            Logger.d(BindableJson.logTag, "Found marker for array length but there " +
                                     "are additional tokens; additional tokens ignored: " +
                                     childPath.substring(2));
                        }

                        //  Don't want to remove the brackets since they'll screw with our simple
                        //  class case check.  We know we have the count item so once we find it we
                        //  know we are done.

                        if(json instanceof JsonArray)
                        {
                            // For [] on ["a","b","c"] this yields the number 3, and on an object
                            // it gives the member count. On a primitive, the ClassCastException is
                            // not one this catch handles, so it reaches findElementByPath, which
                            // reports not found.
                            return new JsonPrimitive(json.getAsJsonArray().size());
                        }
                        else if(json instanceof JsonObject)
                        {
                            return new JsonPrimitive(json.getAsJsonObject().size());
                        }
                        else
                        {
                            //  If we have a JSON object that is a primitive or some other type of
                            //  object.  Throw an exception since we can't get the count for our
                            //  current entry.
                            throw new ClassCastException("Cannot access count of unknown JsonElement type");
                        }
                    }
                    else
                    {
                        //  We are doing array access here, we just want the array element.
                        final int arrayIndex = Integer.parseInt(childPath.substring(1, childPath.indexOf("]")));

                        // Everything after the first ] is the rest of this piece: "[1][0]" gives
                        // index 1 and subPath "[0]", which is then resolved inside element 1.
                        final String subPath;
                        if (childPath.indexOf(']') == childPath.length())
                        {
                            //  If the ] is the last character of the string then there is no more path.
                            subPath = null;
                        }
                        else
                        {
                            //  We have more search to do, continue searching for the next token after the ]
                            subPath = childPath.substring(childPath.indexOf(']') + 1);
                        }

                        // For "[2]" the subPath is an empty string, so the recursive call returns
                        // element 2 itself; a piece like "items[2]" arrives here as "[2]" after
                        // its name part has been looked up. An index outside the array throws
                        // IndexOutOfBoundsException into the catch below, while a non-array makes
                        // getAsJsonArray throw IllegalStateException, which escapes to
                        // findElementByPath.
                        return BindableJson.findChild(
                                json.getAsJsonArray().get(arrayIndex),
                                subPath,
                                parent + "[" + arrayIndex + "]");
                    }
                }
                catch(NumberFormatException | IndexOutOfBoundsException formatException)
                {
                    /*
                        If we have a NumberFormatException at this point, it means that we tried to do something like
                        _[someCharacters] and we did not have a valid Integer parsed out. Or we tried to do something
                        like this: _[ which caused an IndexOutOfBounds error when getting the substring. Or we tried
                        to do something crazy like _[-1]. In all cases, the JSON we had was likely corrupt, and thus
                        we can't actually know the value we're searching for. In cases of corrupt data we will
                        default to null and continue.
                     */

                    //  Normally we'd throw an exception here to notify the caller that the search was
                    //  was invalid.  But for now we'll have to swallow the exception.
                    Logger.d(BindableJson.logTag, "Failed to extract array value; assume null: " + parent + " @ " + childPath, formatException);
                    // Malformed index text such as "[x]", or "[5" with no closing bracket, ends
                    // here: the piece resolves to null and only a debug line is logged.
                    return null;
                }
            }
            else
            {
                //  Looking for a normal object in a JSON tree.
                if(childPath.indexOf('[') == -1)
                {
                    //  We didn't have a bracket, so we are good-to-go, nothing else needed, standard case
                    return BindableJson.findChild(json.getAsJsonObject().get(childPath), null, childPath);
                }
                else
                {
                    //  We have a bracket, so we need to extract the beginning string and have that be
                    //  the one we look for in this level, because it may be an array in the middle of a path.

                    final String subChildPath = childPath.substring(0, childPath.indexOf('['));
                    //  Continue with the remainder starting at the bracket
                    return BindableJson.findChild(
                            json.getAsJsonObject().get(subChildPath),
                            childPath.substring(subChildPath.length()),
                            subChildPath);
                }
            }
        }
    }

    /**
     * Takes a template JSON structure and returns a new JSON structure that has all strings bound by the given
     * dataBinder. Bound strings that read "true" or "false" become booleans and bound strings that look like numbers
     * become numbers.
     * @param dataBinder The dataBinder whose values should be bound.
     * @param json The JSON that contain unbound strings that should be converted to bound ones according to dataBinder.
     * @return The new JSON instance with all strings bound.
     */
    @AnyThread
    @Nullable
    public static JsonElement bindElement(
            @NonNull final DataBinder dataBinder,
            @Nullable final JsonElement json)
    {
        // A null input maps to null. JsonNull, booleans and numbers fall through to the last
        // branch and are returned as the same instances, not as copies.
        if (json == null)
        {
            return null;
        }
        else if(json.isJsonArray())
        {
            //  If the item is a JSON array we need to iterate through the items and bind them and then return a new
            //  array with the new items.
            final JsonArray bindableArray = json.getAsJsonArray();
            // Arrays and objects are rebuilt as new containers, so the template itself is never
            // modified, and array items keep their order.
            final JsonArray returnSet = new JsonArray();
            for (final JsonElement e : bindableArray)
            {
                returnSet.add(BindableJson.bindElement(dataBinder, e));
            }

            return returnSet;
        }
        else if(json.isJsonObject())
        {
            //  If this is an object, we need to iterate through the set of elements inside and bind them before making a new
            //  object out of them.
            final JsonObject jsonObject = json.getAsJsonObject();
            final JsonObject returnObject = new JsonObject();
            for(final Map.Entry<String, JsonElement> entry : jsonObject.entrySet())
            {
                returnObject.add(entry.getKey(), BindableJson.bindElement(dataBinder, entry.getValue()));
            }

            return returnObject;
        }
        else if(json.isJsonPrimitive() && json.getAsJsonPrimitive().isString())
        {
            //  If we have a string we need to bind it. Any bound 'true' or 'false' string (ignoring case) will get
            //  converted to boolean true or false, and any numeral string will get converted to a double or long.
            //  So a generic string with no alpha characters will get converted to a numeral, which may be
            //  problematic at times.

            final String str = json.getAsString();
            if(str == null)
            {
                return null;
            }

            // Only the bound text is retyped, so a template string that binds to "TRUE" becomes
            // boolean true, while values that were not strings in the template are left alone.
            final String boundValue = dataBinder.bind(str);
            if(boundValue.equalsIgnoreCase("true"))
            {
                return new JsonPrimitive(true);
            }
            else if(boundValue.equalsIgnoreCase("false"))
            {
                return new JsonPrimitive(false);
            }

            final char[] chars = boundValue.toCharArray();
            // An empty bound string stays an empty string instead of reaching the number check.
            if(chars.length == 0)
            {
                return new JsonPrimitive(boundValue);
            }

            // The scan accepts an optional leading minus, at most one dot, and otherwise only
            // digits. Any other character, or a second dot, keeps the value as a string, so
            // "1.2.3" and "12a" stay text.
            boolean decimalFound = false;
            for(int i = 0; i < chars.length; i++)
            {
                if (i == 0 && chars[i] == '-')
                {
                    continue;
                }
                else if(chars[i] == '.')
                {
                    if(decimalFound)
                    {
                        return new JsonPrimitive(boundValue);
                    }
                    else
                    {
                        decimalFound = true;
                    }
                }
                else if(!Character.isDigit(chars[i]))
                {
                    return new JsonPrimitive(boundValue);
                }
            }

            //  If we get to the point we haven't returned this point that this something that *looks* like a number.

            //  If we have a decimal in the string then we need to parse it as a double.  If we don't
            //  have a decimal then it will be a long which should cover our integer case.
            try
            {
                // With a dot the value becomes a double, otherwise a long: "42" gives 42, "-3.5"
                // gives -3.5, and "007" gives 7.
                return decimalFound ? new JsonPrimitive(Double.parseDouble(boundValue)) : new JsonPrimitive(Long.parseLong(boundValue));
            }
            catch(final NumberFormatException e)
            {
                //  We thought we found a number but got some weird data.  In this case we will just return the string
                //  and warn the console that some data is suspect.
                Logger.e(BindableJson.logTag, "Thought we found a number but we could nto parse it into one: " + boundValue, e);
                // Text that passed the scan but still fails to parse, such as "-", ".", or a run
                // of digits beyond the long range, is kept as the bound string.
                return new JsonPrimitive(boundValue);
            }
        }
        else
        {
            //  If we have an actual type such as primitive or unknown, we can just return it.  We have null, booleans, and numbers.
            return json;
        }
    }

    /**
     * Compares the backing json of both objects via {@link DisplayHelper#areEqual(Object, Object)}. The members
     * inside the json are checked for value equality. The json are not compared to be the "same" actual object.
     * For instance order is not considered in a {@link JsonObject}. But the JsonArray is ordered so the ordering of a JsonArray
     * plays into the equality.
     * @param o The BindableJson to compare
     * @return True if the json objects are equal according {@link DisplayHelper#areEqual(Object, Object)}, false otherwise.
     */
    @Override
    @AnyThread
    public boolean equals(@Nullable final Object o)
    {
        // The same reference is always equal. Otherwise only another BindableJson, including a
        // subclass, can be equal, judged on its backing JSON through DisplayHelper.areEqual.
        return this == o || (o instanceof BindableJson && DisplayHelper.areEqual(((BindableJson)o).json, json));
    }

    @Override
    @AnyThread
    public int hashCode()
    {
        // Based on the backing JSON's value hash, which ignores member order in a JsonObject.
        return this.json.hashCode();
    }

    @NonNull
    @Override
    public String toString()
    {
        return this.json.toString();
    }

    @Override
    public final int describeContents()
    {
        // Reports the BindableType id, which writeToParcel writes as the parcel's first int, ahead
        // of the JSON text.
        return this.getType().getId();
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Writes the type id first and the JSON as a single string after it. The Parcel
        // constructor reads only that string, so the id must already have been read when it runs.
        dest.writeInt(this.describeContents());
        dest.writeString(getJson().toString());
    }
}
