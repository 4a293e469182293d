/*
 * Stand-in for the camera device behind CameraView, which no host here has: CameraView inflates,
 * but no camera opens, so a capture delivers nothing. As a Robolectric shadow of CameraView
 * (registered in robolectric.properties) it notes each picture the screen asks for
 * (takePictureSnapshot) and each recording (takeVideoSnapshot); it then hands what the device
 * would deliver, made by the run, to the listeners and frame processors that the screen
 * registered: a JPEG picture or a recorded video file only for a request the screen made, failing
 * otherwise, and NV21 preview frames. It sits in CameraView's package because those lists and the
 * result stubs are package-private.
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(CameraView.class)
public class CameraStandIn extends ShadowViewGroup {

    private boolean pictureAsked;
    private boolean videoAsked;

    /**
     * CameraView takes a snapshot here and passes the picture to its listeners' onPictureTaken;
     * this stub only notes the request and delivers nothing until deliverPicture is called.
     */
    @Implementation
    protected void takePictureSnapshot() {
        pictureAsked = true;
    }

    @Implementation
    protected void takeVideoSnapshot(File file) {
        videoAsked = true;
    }

    /** The picture the snapshot the screen asked for took: JPEG bytes of the given size. */
    public static void deliverPicture(CameraView camera, byte[] jpeg, int width, int height) {
        CameraStandIn device = Shadow.extract(camera);
        if (!device.pictureAsked) throw new IllegalStateException("the screen asked its camera for no picture");
        device.pictureAsked = false;
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.isSnapshot = true;
        stub.size = new Size(width, height);
        stub.facing = camera.getFacing();
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        PictureResult result = new PictureResult(stub);
        for (CameraListener listener : new ArrayList<>(camera.mListeners)) listener.onPictureTaken(result);
    }

    /** The video the recording the screen asked for wrote to the file. */
    public static void deliverVideo(CameraView camera, File file) {
        CameraStandIn device = Shadow.extract(camera);
        if (!device.videoAsked) throw new IllegalStateException("the screen asked its camera for no recording");
        device.videoAsked = false;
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
