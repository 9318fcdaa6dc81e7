package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The numbers in a card text, in order: "5 min (1.2 mi) away" gives 5 and 1.2, "£1,204.50" gives 1204.5. */
public final class TextValues {
    public static final RegexPattern NUMBER = new RegexPattern("\\d+(?:\\.\\d+)?");
    // A match's text as a number
    public static final Dispatcher NUMBER_VALUE = new Dispatcher(19);
    public final List<Double> numbers;

    public TextValues(List<Double> numbers) {
        this.numbers = numbers;
    }

    public static TextValues parse(String text) {
        List<Double> numbers = new ArrayList<>();
        for (Object match : RegexPattern.findAll(NUMBER, text.replaceAll("(?<=\\d),(?=\\d{3})", ""))) {
            numbers.add((Double) NUMBER_VALUE.apply3(match));
        }
        return new TextValues(numbers);
    }

    /** The i-th number, or fallback when the text has fewer. */
    public double at(int i, double fallback) {
        return i < numbers.size() ? numbers.get(i) : fallback;
    }
}
