package company;

/**
 * Encapsulates the counting of visible tokens.
 */
public final class TokenCounter {

    /**
     * A fresh filter is created for each counter.
     */
    private final TokenFilter tokenFilter = new TokenFilter();

    /**
     * Counts the number of visible tokens.
     */
    public final int countVisibleTokens() {
        // Builds the whole filtered list just to read its size.
        return tokenFilter.getVisibleTokens().size();
    }
}
