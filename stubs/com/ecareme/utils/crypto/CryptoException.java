/* Small working replacement for com.ecareme.utils.crypto.CryptoException (outside code no registry serves). */
package com.ecareme.utils.crypto;

public class CryptoException extends Exception {
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
