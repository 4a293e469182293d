/*
 * Stand-in for the SDK's API server, which can't be had here. It serves, on 127.0.0.1, the
 * endpoints that AppService and JwtService call and the liveness web socket, from the flow
 * configurations, locales and translations under stubs/host/resources/stubs. It keeps what is
 * uploaded and answers from what it got: file ids are derived from the bytes, document
 * conclusions from the sides that came, an application id only when every file it names was
 * uploaded. What only the real server can judge gets a plain answer: the issuing country and type
 * of a document are the document in view (by default the first country and document type the
 * current flow lists, a German passport when it lists none; none when the camera shows no
 * document), its extracted fields are fixed values ("TEST", or 1990-01-01 for a date) for every
 * field the flow requires, a selfie has a face when it is a decodable image and the camera shows
 * a face, and liveness is passed by sending enough frames for each task.
 */
package com.sdk.getidlib.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class ApiServerStandIn implements Closeable {

    private static final String SDK = "/sdk/v2/";
    private static final String LIVENESS_JWT = "liveness-jwt";
    private static final int FRAMES_PER_TASK = 3;
    private static final long NO_FRAMES_MILLIS = 3000;

    private final Gson gson = new Gson();
    private final MockWebServer http = new MockWebServer();
    private final Liveness liveness = new Liveness();
    private final String key;
    private final String token;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile JsonObject flow;
    private volatile String[] documentInView;
    private volatile boolean faceInView = true;
    private volatile boolean keepUploads = true;
    private volatile boolean refuseNextDocument;
    private volatile int translationsToAnswer = -1;
    private volatile String application;
    private int applications;

    /** Starts both servers on free ports of 127.0.0.1; only the given SDK key gets a token. */
    public ApiServerStandIn(String key) throws IOException, InterruptedException {
        this.key = key;
        this.token = "jwt-" + fileId(key.getBytes(StandardCharsets.UTF_8));
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        http.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        liveness.start();
        liveness.started.await(10, TimeUnit.SECONDS);
    }

    /** The apiUrl a host gives the SDK. */
    public String url() {
        return "http://127.0.0.1:" + http.getPort();
    }

    /** The token this server issues for its key, as a host's backend would fetch it. */
    public String token() {
        return token;
    }

    /** Each screen event received, as "step:phase". */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /** The document the camera sees, null for none: what OCR would read from the next upload. */
    public void showDocument(String country, String documentType) {
        documentInView = new String[] {country, documentType};
    }

    /** Whether the camera sees a face: what face detection would find in the next selfie. */
    public void showFace(boolean face) {
        faceInView = face;
    }

    /** The endpoint of each request received, e.g. "verify". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Whether uploads are kept; while not, they are answered but lost, as when storage fails. */
    public void keepUploads(boolean keep) {
        keepUploads = keep;
    }

    /** Answers the next document upload with 400, as a server that can't read the request. */
    public void refuseNextDocument() {
        refuseNextDocument = true;
    }

    /** Answers the translations requests after the given number with 500, as a failing server. */
    public void failTranslationsAfter(int answered) {
        translationsToAnswer = answered;
    }

    /** The last application the SDK sent, as JSON. */
    public String application() {
        return application;
    }

    @Override
    public void close() throws IOException {
        http.shutdown();
        liveness.timer.shutdownNow();
        try {
            liveness.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.startsWith(SDK)) return status(404);
        String endpoint = path.substring(SDK.length());
        requests.add(endpoint);
        if (endpoint.equals("token")) {
            return key.equals(request.getHeader("x-sdk-key")) ? json(200, one("token", token)) : status(401);
        }
        if (!("Bearer " + token).equals(request.getHeader("Authorization"))) return status(401);
        try {
            switch (endpoint) {
                case "configuration": return configuration(request.getRequestUrl().queryParameter("name"));
                case "locales": return json(200, resource("locales.json"));
                case "translations": return translations(request.getRequestUrl().queryParameter("locale"));
                case "document": return document(parts(request));
                case "selfie": return selfie(parts(request).get("selfie"));
                case "upload": return upload(parts(request).get("file"));
                case "verify": return verify(gson.fromJson(request.getBody().readUtf8(), JsonObject.class));
                case "event": return event(gson.fromJson(request.getBody().readUtf8(), JsonObject.class));
                default: return status(404);
            }
        } catch (IOException e) {
            return status(400);
        }
    }

    private MockResponse configuration(String name) {
        String text = resource("flows/" + name + ".json");
        if (text == null) return status(404);
        text = text.replace("${liveness}", "ws://127.0.0.1:" + liveness.getPort());
        flow = gson.fromJson(text, JsonObject.class);
        return json(200, text);
    }

    private MockResponse translations(String locale) {
        if (translationsToAnswer-- == 0) return status(500);
        String text = resource("translations/" + locale + ".json");
        if (text == null) return status(404);
        JsonObject body = new JsonObject();
        body.addProperty("locale", locale);
        body.add("translations", gson.fromJson(text, JsonObject.class));
        return json(200, body.toString());
    }

    /**
     * No side, or a refused upload, is a bad request; a side that is no image leaves the sides
     * unknown; a back alone misses the front; a front alone is enough only for a single-sided
     * document.
     */
    private MockResponse document(Map<String, byte[]> parts) {
        byte[] front = parts.get("front");
        byte[] back = parts.get("back");
        if ((front == null && back == null) || refuseNextDocument) {
            refuseNextDocument = false;
            return status(400);
        }
        String[] document = documentInView();
        JsonObject ids = new JsonObject();
        if (front != null) ids.addProperty("front", store(front));
        if (back != null) ids.addProperty("back", store(back));
        String conclusion;
        if (document[0] == null || (front != null && !isImage(front)) || (back != null && !isImage(back))) conclusion = "unknown-sides";
        else if (front == null) conclusion = "front-side-missing";
        else if (back == null && !"passport".equals(document[1])) conclusion = "back-side-missing";
        else conclusion = "ok";
        JsonObject body = new JsonObject();
        body.add("fileIds", ids);
        body.addProperty("conclusion", conclusion);
        body.addProperty("issuingCountry", document[0]);
        body.addProperty("documentType", document[1]);
        body.add("extractedData", extractedData());
        return json(200, body.toString());
    }

    private MockResponse selfie(byte[] selfie) {
        if (selfie == null) return status(400);
        JsonObject body = new JsonObject();
        body.addProperty("fileId", store(selfie));
        body.addProperty("conclusion", faceInView && isImage(selfie) ? "ok" : "no-face");
        return json(200, body.toString());
    }

    private MockResponse upload(byte[] file) {
        return file == null ? status(400) : json(200, one("fileId", store(file)));
    }

    private MockResponse verify(JsonObject request) {
        this.application = request.get("application").toString();
        JsonObject application = request.getAsJsonObject("application");
        List<String> named = new ArrayList<>();
        for (JsonElement document : array(application, "documents")) {
            JsonObject images = document.getAsJsonObject().getAsJsonObject("images");
            for (String side : new String[] {"front", "back"}) {
                if (images.has(side) && !images.get(side).isJsonNull()) named.add(images.get(side).getAsString());
            }
        }
        for (JsonElement face : array(application, "faces")) named.add(face.getAsJsonObject().get("fileId").getAsString());
        if (!files.keySet().containsAll(named)) return status(400);
        synchronized (this) {
            applications++;
            return json(200, one("applicationId", "application-" + applications));
        }
    }

    private MockResponse event(JsonObject request) {
        JsonObject event = request.getAsJsonObject("event");
        events.add(text(event, "step") + ":" + text(event, "stepPhase"));
        return json(200, "{}");
    }

    private String[] documentInView() {
        if (documentInView != null) return documentInView;
        for (JsonElement step : array(flow, "flow")) {
            JsonArray countries = array(step.getAsJsonObject(), "countriesDocumentTypes");
            if (countries.size() > 0) {
                JsonObject country = countries.get(0).getAsJsonObject();
                return new String[] {country.get("country").getAsString(), country.getAsJsonArray("documentTypes").get(0).getAsString()};
            }
        }
        return new String[] {"DEU", "passport"};
    }

    /** Every field the document step requires, read with a plain value. */
    private JsonArray extractedData() {
        JsonArray fields = new JsonArray();
        for (JsonElement step : array(flow, "flow")) {
            for (JsonElement field : array(step.getAsJsonObject(), "requiredFields")) {
                JsonObject extracted = new JsonObject();
                extracted.addProperty("fieldType", field.getAsString());
                extracted.addProperty("content", field.getAsString().startsWith("date") ? "1990-01-01" : "TEST");
                fields.add(extracted);
            }
        }
        return fields;
    }

    private Map<String, byte[]> parts(RecordedRequest request) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        MediaType type = MediaType.parse(request.getHeader("Content-Type"));
        try (MultipartReader reader = new MultipartReader(ResponseBody.create(request.getBody().readByteArray(), type))) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = disposition.replaceAll(".*;\\s*name=\"([^\"]*)\".*", "$1");
                parts.put(name, part.body().readByteArray());
            }
        }
        return parts;
    }

    private String store(byte[] bytes) {
        String id = fileId(bytes);
        if (keepUploads) files.put(id, bytes);
        return id;
    }

    private static String fileId(byte[] bytes) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)).toString(16).substring(0, 24);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isImage(byte[] bytes) {
        try {
            return bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static JsonArray array(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private String one(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object.toString();
    }

    private static String resource(String name) {
        try (InputStream in = ApiServerStandIn.class.getResourceAsStream("/stubs/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse status(int code) {
        return json(code, "{}");
    }

    /**
     * The liveness web socket: gives the tasks one at a time, completes each after enough frames,
     * then, to a session that asked with needArtifacts, names the video and full-face artifacts it
     * kept, and ends; a task that gets no frames fails the session.
     */
    private final class Liveness extends WebSocketServer {
        private final CountDownLatch started = new CountDownLatch(1);
        private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();

        Liveness() {
            super(new InetSocketAddress("127.0.0.1", 0));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (!handshake.getResourceDescriptor().equals("/0.5/liveness/" + LIVENESS_JWT)) {
                conn.close(4001, "401 Unauthorized");
                return;
            }
            sessions.put(conn, new Session());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Session session = sessions.get(conn);
            if (session == null) return;
            if (message.equals("needArtifacts")) session.artifacts = true;
            if (!message.equals("giveMeTask")) return;
            synchronized (session) {
                String task = session.tasks.poll();
                if (task == null) {
                    finish(conn, session);
                    return;
                }
                session.task = task;
                session.frames = 0;
                send(conn, "{\"messageType\":\"task\",\"task\":\"" + task + "\"}");
                timer.schedule(() -> noFrames(conn, session, task), NO_FRAMES_MILLIS, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer frame) {
            Session session = sessions.get(conn);
            if (session == null) return;
            synchronized (session) {
                if (session.task == null) return;
                byte[] bytes = new byte[frame.remaining()];
                frame.get(bytes);
                session.video.add(bytes);
                if (++session.frames == FRAMES_PER_TASK) {
                    session.task = null;
                    send(conn, "{\"messageType\":\"taskComplete\"}");
                }
            }
        }

        private void noFrames(WebSocket conn, Session session, String task) {
            synchronized (session) {
                if (!task.equals(session.task) || session.frames > 0) return;
                send(conn, "{\"messageType\":\"failure\",\"errorType\":\"noFrames\"}");
                sessions.remove(conn);
                conn.close(1000, "failure");
            }
        }

        private void finish(WebSocket conn, Session session) {
            if (session.artifacts) {
                byte[] video = join(session.video);
                byte[] fullFace = session.video.isEmpty() ? new byte[0] : session.video.get(session.video.size() - 1);
                send(conn, artifact("video", store(video)));
                send(conn, artifact("fullFace", store(fullFace)));
            }
            send(conn, "{\"messageType\":\"success\"}");
            sessions.remove(conn);
            conn.close(1000, "done");
        }

        private String artifact(String kind, String fileId) {
            JsonObject info = new JsonObject();
            info.addProperty("kind", kind);
            info.addProperty("signature", "signed-" + fileId);
            info.addProperty("fileId", fileId);
            JsonObject message = new JsonObject();
            message.addProperty("messageType", "artifactInfo");
            message.add("artifactInfo", info);
            return message.toString();
        }

        private void send(WebSocket conn, String message) {
            if (conn.isOpen()) conn.send(message);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            sessions.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {}
    }

    private static byte[] join(List<byte[]> chunks) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] chunk : chunks) out.write(chunk, 0, chunk.length);
        return out.toByteArray();
    }

    private static final class Session {
        final Deque<String> tasks = new ArrayDeque<>(List.of("smile", "turnLeft"));
        final List<byte[]> video = new ArrayList<>();
        String task;
        int frames;
        boolean artifacts;
    }
}
