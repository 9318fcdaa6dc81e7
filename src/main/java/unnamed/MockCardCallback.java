package unnamed;

import com.melnovio.crow.TestActivity;

/**
 * The Test screen's two small jobs: get() makes its ActivityFinisher (held lazily), and apply2 stores
 * where the mock card was dragged, as fractions of its free room (DispatchTask 8 puts it back).
 */
public final class MockCardCallback implements Supplier, BinaryFunction {
    public final TestActivity activity;

    public MockCardCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        return new ActivityFinisher(activity);
    }

    @Override
    public final Object apply2(Object fx, Object fy) {
        activity.getSharedPreferences("crow_settings", 0).edit().putFloat("mock_card_fx", (Float) fx)
                .putFloat("mock_card_fy", (Float) fy).apply();
        return null;
    }
}
