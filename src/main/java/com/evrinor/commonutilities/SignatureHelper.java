/*
 * Holds only an unchecked SigningException type, which declares no members of its own.
 */
package com.evrinor.commonutilities;

public final class SignatureHelper {

    public static class SigningException extends RuntimeException {}

}
