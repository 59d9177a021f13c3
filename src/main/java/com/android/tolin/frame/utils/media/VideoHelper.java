package com.android.tolin.frame.utils.media;

import com.googlecode.mp4parser.authoring.Track;

import java.util.Arrays;

/**
 * 描述：视频帮助类
 */
public class VideoHelper {

    /**
     * Moves the given time to the time of a neighbouring sync sample of the track.
     *
     * @param track          track
     * @param fromTime       time to correct, in seconds
     * @param correctForward if true, take the first sync sample after the time, else the one before it
     * @return time of the chosen sync sample
     */
    public static double correctTimeToSyncSample(Track track, double fromTime, boolean correctForward) {
        // Holds one entry per element of track.getSyncSamples(). Arrays.binarySearch below only works if
        // track.getSyncSamples() is sorted ascending. Sample numbers are matched as currentSample + 1, so they
        // count from 1.
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];
            int index = Arrays.binarySearch(track.getSyncSamples(), currentSample + 1);
            if (index >= 0) {
                timeOfSyncSamples[index] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();

            currentSample++;

        }
        // Example with sync times 0, 2 and 4: fromTime 3 gives 4 forward and 2 backward, and
        // fromTime 2 gives 4 forward. Going backward from before the first sync time returns 0.
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > fromTime) {
                if (correctForward) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }
        // Reached when no sync time is after fromTime, in either direction. An empty track.getSyncSamples()
        // throws here, which the caller avoids by checking the length first.
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }
}
