package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Smoke test of the stand-in server over HTTP: login checks the password, a group call changes the groups. */
public class StubServerSmokeTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start(0, Paths.get(StubServer.SEED));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        }
        return JsonParser.parseString(bos.toString("UTF-8")).getAsJsonObject();
    }

    @Test
    public void loginChecksPasswordAndGroupCallsChangeGroups() throws Exception {
        assertEquals(403, post("/10001/api/login", "{\"userId\":\"t001\",\"pwd\":\"wrong1\"}").get("code").getAsInt());
        JsonObject login = post("/10001/api/login", "{\"userId\":\"t001\",\"pwd\":\"123456\"}");
        assertEquals(200, login.get("code").getAsInt());
        JsonObject datas = login.getAsJsonObject("datas");
        assertEquals("王老师", datas.getAsJsonObject("userInfo").get("name").getAsString());
        assertEquals(2, datas.getAsJsonObject("userInfo").getAsJsonArray("childRoles").size());
        String cst = datas.get("c_s_t").getAsString();

        // the teacher creates a group with a student; both now list it, and renaming it changes its name
        JsonObject created = post("/10001/api/cgroupchat", "{\"c_s_t\":\"" + cst + "\",\"users\":[{\"userId\":\"s002\"}]}");
        String groupId = created.getAsJsonObject("datas").getAsJsonObject("group").get("groupId").getAsString();
        assertEquals(2, post("/10001/api/grouplist", "{\"c_s_t\":\"" + cst + "\"}").getAsJsonObject("datas").getAsJsonArray("groups").size());
        assertEquals(1, post("/10001/api/upgroupinfo", "{\"c_s_t\":\"" + cst + "\",\"group\":{\"groupId\":\"" + groupId + "\",\"groupName\":\"数学兴趣组\"}}")
                .getAsJsonObject("datas").get("state").getAsInt());
        JsonObject infos = post("/10001/api/groupinfos", "{\"c_s_t\":\"" + cst + "\",\"groups\":[{\"groupId\":\"" + groupId + "\"}]}");
        assertEquals("数学兴趣组", infos.getAsJsonObject("datas").getAsJsonArray("groups").get(0).getAsJsonObject().get("groupName").getAsString());

        // a wrong token is told to log in again
        assertEquals(202, post("/10001/api/grouplist", "{\"c_s_t\":\"nope\"}").get("code").getAsInt());
    }
}
