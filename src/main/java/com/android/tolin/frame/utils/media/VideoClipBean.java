/*
 * Cuts a time range out of an MP4 file and writes it to a new MP4 file, using the mp4parser
 * library. The setters store the source path, output directory, output name and the start and end
 * times, which are given in milliseconds and kept in seconds. clip() reads the movie and moves
 * both times onto sync samples through VideoHelper.correctTimeToSyncSample. It then turns the
 * times into sample indices for each track, wraps every track in a CroppedTrack and writes the
 * rebuilt movie. All setters should be called before clip(), which replaces the stored times with
 * the corrected ones.
 */
package com.android.tolin.frame.utils.media;

import com.coremedia.iso.boxes.Container;
import com.android.tolin.frame.utils.IOUtils;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：视频截取工具类
 */
public class VideoClipBean {

    private static final String TAG = "VideoClipBean";

    private String filePath;         // 原视频文件路径地址
    private String outName;         // 输出的视频名称
    private String workingPath;     // 保存截取后的视频路径
    private double startTime;   // 开始截取的时间
    private double endTime;     // 结束截取的时间

    /**
     * 截取的视频的原文件路径
     *
     * @param filePath 视频路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 截取后的文件保存路径
     *
     * @param workingPath 文件目录
     */
    public void setWorkingPath(String workingPath) {
        this.workingPath = workingPath;
    }

    /**
     * 截取后的文件名称
     *
     * @param outName 文件名
     */
    public void setOutName(String outName) {
        this.outName = outName;
    }

    /**
     * 截取的结束时间
     *
     * @param endTime 毫秒
     */
    public void setEndTime(double endTime) {
        // Seconds are needed because clip() compares this value with sample durations divided by
        // the track timescale, e.g. 2500 ms is stored as 2.5.
        this.endTime = endTime / 1000.0;
    }

    /**
     * 截取的开始时间
     *
     * @param startTime 毫秒
     */
    public void setStartTime(double startTime) {
        this.startTime = startTime / 1000.0;
    }

    /**
     * 执行截取方法
     */
    public synchronized void clip() {
        Movie movie;
        Container out = null;
        FileChannel fc = null;
        FileOutputStream fos = null;

        try {
            movie = MovieCreator.build(filePath);


            // The original tracks are kept here before the movie's list is emptied, so that
            // cropped copies can be added back to the same Movie.
            List<Track> tracks = movie.getTracks();
            movie.setTracks(new LinkedList<Track>());

            boolean timeCorrected = false;

            // Decoding can only start at a sync sample, so the cut times are aligned
            // to the sync samples of the track that has them
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    if (timeCorrected) {
                        // Only one track with sync samples is supported
                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    // The start moves back to the last sync time not after it, and the end moves
                    // to the first sync time after it, or to the last sync time if none is later.
                    startTime = VideoHelper.correctTimeToSyncSample(track, startTime, false);
                    endTime = VideoHelper.correctTimeToSyncSample(track, endTime, true);
                    timeCorrected = true;
                }
            }

            for (Track track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                // Starting at -1 lets the first sample (time 0) pass the currentTime > lastTime
                // test; a zero-length sample repeats the time and fails it, so it never moves an
                // index.
                double lastTime = -1;
                // Both indices stay -1 when no sample starts at or before the bound. Example: 1 s
                // samples with start 2.0 and end 4.0 give startSample 2 and endSample 4.
                long startSample = -1;
                long endSample = -1;

                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];
                    if (currentTime > lastTime && currentTime <= startTime) {
                        // current sample is still before the new starttime
                        startSample = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endTime) {
                        // current sample is after the new start time and still before the new endtime
                        endSample = currentSample;
                    }
                    lastTime = currentTime;
                    // Time advances only after the checks, so each check uses the start time of
                    // the current sample.
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                movie.addTrack(new CroppedTrack(track, startSample, endSample));
            }

            out = new DefaultMp4Builder().build(movie);
            File file = new File(workingPath);
            file.mkdirs();
            fos = new FileOutputStream(new File(file, outName));
            fc = fos.getChannel();
            out.writeContainer(fc);
        } catch (Exception e) {
            // Any failure, including the unsupported second sync track, reaches the caller as an
            // unchecked exception.
            throw new RuntimeException(e);
        } finally {
            // These close calls run in finally, so they also run after a failure; the channel is
            // closed before its stream.
            IOUtils.close(fc);
            IOUtils.close(fos);
        }
    }
}
