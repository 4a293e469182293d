/*
 * Stand-in for the camera device behind CameraView, which no host here has: CameraView inflates,
 * but no camera opens, so a capture delivers nothing. After the user's capture tap this hands what
 * the device would deliver, made by the run, to the listeners and frame processors that the
 * screen registered on its CameraView: a JPEG picture, a recorded video file, or NV21 preview
 * frames. It sits in CameraView's package because those lists and the result stubs are
 * package-private.
 */
package com.otaliastudios.cameraview;

import android.graphics.ImageFormat;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;
import java.io.File;
import java.util.ArrayList;

public final class CameraStandIn {

    private CameraStandIn() {}

    /** The picture a snapshot took: JPEG bytes of the given size. */
    public static void deliverPicture(CameraView camera, byte[] jpeg, int width, int height) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.isSnapshot = true;
        stub.size = new Size(width, height);
        stub.facing = camera.getFacing();
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        PictureResult result = new PictureResult(stub);
        for (CameraListener listener : new ArrayList<>(camera.mListeners)) listener.onPictureTaken(result);
    }

    /** The video a recording wrote to the file. */
    public static void deliverVideo(CameraView camera, File file) {
        VideoResult.Stub stub = new VideoResult.Stub();
        stub.isSnapshot = true;
        stub.file = file;
        stub.facing = camera.getFacing();
        VideoResult result = new VideoResult(stub);
        for (CameraListener listener : new ArrayList<>(camera.mListeners)) listener.onVideoTaken(result);
    }

    /** One preview frame in NV21, taken at the given time. */
    public static void deliverFrame(CameraView camera, byte[] nv21, int width, int height, long time) {
        ByteBufferFrameManager frames = new ByteBufferFrameManager(1, null);
        frames.setUp(ImageFormat.NV21, new Size(width, height), new Angles());
        Frame frame = frames.getFrame(nv21.clone(), time);
        for (FrameProcessor processor : new ArrayList<>(camera.mFrameProcessors)) processor.process(frame);
        frame.release();
    }
}
