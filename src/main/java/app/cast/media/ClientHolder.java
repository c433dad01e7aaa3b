package app.cast.media;

/**
 * Holds a reference to a {@link CastService}.
 */
public final class ClientHolder {
    public final CastService client;

    /**
     * The field is final, so a holder always refers to the service it was built with.
     */
    public ClientHolder(CastService client) { this.client = client; }

}
