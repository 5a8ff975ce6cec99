package crazy_idiom_100;

/**
 * One image of a search ad.
 */
public class SearchAdImage {
    private final String url;

    public SearchAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
