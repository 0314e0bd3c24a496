/*
 * Checks the profile, preset head, avatar and life-picture commands against a stub server, after
 * each test has logged a player in. Pictures are written as blank PNGs into a temporary folder and
 * handed to the program with "pick" lines. The bytes the server stored for each uid are then
 * decoded to check their size. The reply helper here never empties Host.out, so tests empty it
 * themselves whenever an earlier reply with the same cmd would otherwise match.
 */
package com.alritra.gamesdk.gameutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alritra.stubs.Host;
import com.alritra.stubs.Server;
import com.alritra.stubs.ServerUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Native graphics mode makes Robolectric really encode and decode bitmap pixels, which the width
 * and height checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private Host host;
    /**
     * The userId from login_success_ret, used as the key into the server's per-user maps.
     */
    private String uid;

    @Before
    public void login() throws Exception {
        host = new Host();
        host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
        host.exec("{\"cmd\":\"login\",\"sdk\":\"alritra\"}");
        uid = reply("login_success_ret").get("userId").toString();
        // Emptied so the login replies do not mix with each test's own lines.
        Host.out.clear();
    }

    @Test
    public void profileIsSetThenRead() throws Exception {
        host.exec("{\"cmd\":\"setUserInfo\",\"name\":\"小明\",\"sex\":1}");
        assertEquals("小明", reply("set_user_info_success_ret").getString("name"));
        // Without this, the next reply would match the first set_user_info_success_ret at once
        // instead of the one for the phone number.
        Host.out.clear();
        host.exec("{\"cmd\":\"setUserInfo\",\"phonenumber\":\"13800000000\"}");
        reply("set_user_info_success_ret");
        host.exec("{\"cmd\":\"getUserInfo\"}");
        // The name and sex from the first call survive the second call, which sent only the phone
        // number.
        JSONObject got = reply("get_platform_user_success_ret");
        assertEquals("小明", got.getString("name"));
        assertEquals(1, got.getInt("sex"));
        assertEquals("13800000000", got.getString("phonenumber"));

        // Once the server's authorCode for this user no longer matches, getUserInfo is answered
        // with the failure reply.
        Server.users.get(uid).authorCode = "expired";
        host.exec("{\"cmd\":\"getUserInfo\"}");
        assertEquals("登录已失效，请重新登录", reply("get_platform_user_failed_ret").getString("errorInf"));
    }

    @Test
    public void presetHeadBecomesThePurl() throws Exception {
        host.exec("{\"cmd\":\"setPreHeadUrl\",\"url\":\"http://cdn.example/head/3.png\"}");
        assertEquals("http://cdn.example/head/3.png", reply("set_pre_head_success_ret").getString("purl"));
    }

    @Test
    public void avatarFromTheGalleryIsScaledTo128AndUploaded() throws Exception {
        String png = png("wide.png", 200, 100);
        host.exec("{\"cmd\":\"setUserAvatar\"}");
        // The avatar flow is fed the same file by two pick lines before it replies.
        host.exec("pick " + png);
        host.exec("pick " + png);
        assertTrue(reply("set_user_avatar_success_ret").getString("purl").startsWith("http://login.server.example/head/"));
        Bitmap head = decode(ServerUser.heads.get(uid));
        // A 200 by 100 source still ends up 128 by 128, so the head is not scaled by one factor on
        // both sides.
        assertEquals(128, head.getWidth());
        assertEquals(128, head.getHeight());
    }

    @Test
    public void avatarThatIsNoPictureFails() throws Exception {
        // The file has a picture's name but text content, so only decoding it can reveal that it
        // is no picture.
        File text = dir.newFile("text.png");
        Files.write(text.toPath(), "no picture".getBytes());
        host.exec("{\"cmd\":\"setUserAvatar\"}");
        host.exec("pick " + text);
        host.exec("pick " + text);
        assertEquals("头像不存在,无法上传!", reply("set_user_avatar_failed_ret").getString("errorInf"));
    }

    @Test
    public void lifePictureIsUploadedAsThumbnail() throws Exception {
        host.exec("{\"cmd\":\"postLifePic\"}");
        host.exec("pick " + png("life.png", 1600, 600));
        reply("post_life_pic_success_ret");
        List<byte[]> pics = ServerUser.lifePics.get(uid);
        // The newest upload is the last entry in the user's list.
        Bitmap thumb = decode(pics.get(pics.size() - 1));
        // 1600 by 600 shrinks to 400 by 150, a quarter on each side, which keeps the 8:3 ratio.
        assertEquals(400, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    @Test
    public void missingOrUnreadableLifePictureFails() throws Exception {
        File text = dir.newFile("text.png");
        Files.write(text.toPath(), "no picture".getBytes());
        for (String path : new String[] { dir.getRoot() + "/missing.png", text.getPath() }) {
            host.exec("{\"cmd\":\"postLifePic\"}");
            host.exec("pick " + path);
            assertEquals("图片不存在,无法上传!", reply("post_life_pic_failed_ret").getString("errorInf"));
            // reply does not empty the list, so without this the second round would match the
            // first round's failure.
            Host.out.clear();
        }
        // A picture from an app that tells no path of it.
        host.exec("{\"cmd\":\"postLifePic\"}");
        // receiveResult answers the game's pending image request directly with a content URI that
        // has no file path behind it, instead of going through a pick line.
        shadowOf(host.game()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.example/1")));
        // Lets the program handle the result before the reply is looked for.
        host.exec("wait 10");
        assertEquals("图片不存在,无法上传!", reply("post_life_pic_failed_ret").getString("errorInf"));
    }

    /** The reply to the game with that cmd; the server's answer may take a moment. */
    private JSONObject reply(String cmd) throws Exception {
        // Up to 100 rounds, running "wait 100" after each scan that finds no match.
        for (int i = 0; i < 100; i++) {
            for (String line : Host.out) {
                if (line.startsWith("game<< {\"cmd\":\"" + cmd + "\"")) {
                    // Dropping seven characters removes the "game<< " prefix.
                    return new JSONObject(line.substring(7));
                }
            }
            host.exec("wait 100");
        }
        throw new AssertionError("no " + cmd + " in " + Host.out);
    }

    private String png(String name, int w, int h) throws Exception {
        File f = new File(dir.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a blank ARGB_8888 bitmap of the requested size; PNG is lossless, so decoding
            // the file later gives the same width and height.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static Bitmap decode(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
}
