/*
 * Accumulates travelled distance from a stream of location fixes, keeping several running totals
 * side by side for summary(). Each update measures the great-circle distance from the previous fix
 * and files it as a gap, a raw step, a speed-times-time estimate, a filtered step, a rejection or
 * a standstill. The new fix then replaces the previous one, so fixes must arrive in time order.
 */
package unnamed;

public final class DistanceTracker {

    public long lastTime;

    public double lastLat;

    public double lastLon;

    public boolean lastAccurate;

    public double dopplerMeters;

    public double rawMeters;

    public double filteredMeters;

    public double gapMeters;

    public int fixCount;

    public int rejectedCount;

    public int gapCount;

    public int stillCount;

    public final void update(long time, double lat, double lon, float accuracy, float speed) {
        this.fixCount++;
        // Only a positive reported accuracy of at most 25 metres counts as accurate; 0 or a
        // negative value never does.
        boolean accurate = accuracy > 0.0f && accuracy <= 25.0f;
        long previousTime = this.lastTime;
        // The first fix, while lastTime is still 0, only seeds the previous position, and so does
        // a timestamp that does not increase.
        if (previousTime != 0) {
            long elapsedMillis = time - previousTime;
            if (elapsedMillis > 0) {
                double lat1 = this.lastLat;
                double lon1 = this.lastLon;
                double lat1Rad = Math.toRadians(lat1);
                double lat2Rad = Math.toRadians(lat);
                double dLon = Math.toRadians(lon - lon1);
                double dLat = lat2Rad - lat1Rad;
                // Haversine formula on a sphere with Earth's mean diameter
                double haversine = Math.sin(dLat / 2.0d) * Math.sin(dLat / 2.0d) + (Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.sin(dLon / 2.0d) * Math.sin(dLon / 2.0d));
                double distance = Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0d - haversine)) * 12742000.0d;
                // More than five seconds between fixes counts as a gap and adds only to gapMeters.
                if (elapsedMillis > 5000) {
                    this.gapCount++;
                    this.gapMeters += distance;
                } else {
                    this.rawMeters += distance;
                    // cmp is the sign of speed; a negative speed adds no Doppler term and is never
                    // counted as standing still.
                    int cmp = (speed > 0.0f ? 1 : (speed == 0.0f ? 0 : -1));
                    if (cmp >= 0) {
                        this.dopplerMeters += (elapsedMillis / 1000.0d) * ((double) speed);
                    }
                    if (accurate && this.lastAccurate) {
                        // An implied speed above 70 m/s rejects the step: 200 m in 2 s is 100 m/s
                        // and is rejected, while 40 m in 2 s is kept unless the reported speed is
                        // from 0 up to 0.45 m/s, which counts as still.
                        if (distance / (elapsedMillis / 1000.0d) > 70.0d) {
                            this.rejectedCount++;
                        } else if (cmp < 0 || speed >= 0.45f) {
                            this.filteredMeters += distance;
                        } else {
                            this.stillCount++;
                        }
                    } else {
                        // An inaccurate fix at either end of the step is also counted as rejected.
                        this.rejectedCount++;
                    }
                }
            }
        }
        this.lastTime = time;
        this.lastLat = lat;
        this.lastLon = lon;
        this.lastAccurate = accurate;
    }

    public final String summary() {
        return String.format("doppler_m=%.0f raw_m=%.0f filt_m=%.0f gap_m=%.0f fixes=%d gaps=%d rejected=%d still=%d", Double.valueOf(this.dopplerMeters), Double.valueOf(this.rawMeters), Double.valueOf(this.filteredMeters), Double.valueOf(this.gapMeters), Integer.valueOf(this.fixCount), Integer.valueOf(this.gapCount), Integer.valueOf(this.rejectedCount), Integer.valueOf(this.stillCount));
    }
}
