// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not available here.
package essclib.google.essczxing;

public class Result {
    private final String text;

    public Result(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
