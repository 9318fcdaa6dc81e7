package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The numbers in a card text, in order: "5 min (1.2 mi) away" gives 5 and 1.2, "£1,204.50" gives 1204.5. */
public final class TextValues {
    public static final Pattern NUMBER = Pattern.compile("\\d+(?:\\.\\d+)?");
    public final List<Double> numbers;

    public TextValues(List<Double> numbers) {
        this.numbers = numbers;
    }

    public static TextValues parse(String text) {
        List<Double> numbers = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(text.replaceAll("(?<=\\d),(?=\\d{3})", ""));
        while (matcher.find()) {
            numbers.add(Double.parseDouble(matcher.group()));
        }
        return new TextValues(numbers);
    }

    /** The i-th number, or fallback when the text has fewer. */
    public double at(int i, double fallback) {
        return i < numbers.size() ? numbers.get(i) : fallback;
    }
}
