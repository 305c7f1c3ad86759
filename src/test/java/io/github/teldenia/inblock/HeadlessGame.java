package io.github.teldenia.inblock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import io.github.teldenia.inblock.domain.GameField;
import io.github.teldenia.inblock.domain.GameMode;
import io.github.teldenia.inblock.domain.RateMark;
import io.github.teldenia.inblock.util.SecureIntHolder;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * MyGame on the headless backend, as a launcher starts it, for tests: a 720x1280 screen, a GL that
 * does nothing, an input that keeps its processor and pointer. The app thread only creates and
 * disposes the game; a test moves time on with step() and touches with tap() and drag().
 */
public class HeadlessGame extends MyGame {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;

    /** What the game asked of the platform, one line each: "screen MENU", "share ...", ... */
    public final List<String> calls;
    public final TestInput input = new TestInput();
    private final CountDownLatch created = new CountDownLatch(1);
    private App app;
    private Throwable failure;
    private float delta;

    public static class TestInput extends MockInput {
        InputProcessor processor;
        public int x, y;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }

        @Override
        public int getX(int pointer) {
            return x;
        }

        @Override
        public int getY(int pointer) {
            return y;
        }
    }

    private static class Platform implements ActionResolver, GameServices {
        final List<String> calls = new ArrayList<>();
        MyGame game;

        public void setTrackerScreenName(String screenName) { calls.add("screen " + screenName); }
        public void showInterstitial() { calls.add("interstitial"); game.getAdManager().onAdOpened(); }
        public void loadInterstitial() { calls.add("load interstitial"); }
        public void share(String via, String subject, String text) { calls.add("share " + text); }
        public void purchasePremium() { calls.add("purchase"); }
        public void rate() { calls.add("rate"); }
        public void reportRate(RateMark rateMark) { calls.add("rate mark " + rateMark); }
        public String getVersionName() { return "1.0"; }
        public void showLeaderboards() { calls.add("leaderboards"); }
        public void submitScore(GameMode mode, int score) { calls.add("score " + mode + " " + score); }
        public void showAchievements() { calls.add("achievements"); }
        public void unlockAchievement(String id) { calls.add("achievement " + id); }
    }

    private HeadlessGame(Platform platform) {
        super(platform, platform);
        platform.game = this;
        calls = platform.calls;
    }

    /**
     * Starts a game whose preferences live in prefsDir (under the user's home) and lets its menu
     * come in; a second game on the same folder is the app started again.
     */
    public static HeadlessGame start(String prefsDir) throws InterruptedException {
        HeadlessGame game = new HeadlessGame(new Platform());
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        game.app = new App(game, config);
        if (!game.created.await(60, TimeUnit.SECONDS)) throw new AssertionError("create() did not end");
        if (game.failure != null) throw new AssertionError("create() failed", game.failure);
        game.step(1);
        return game;
    }

    @Override
    public void create() {
        try {
            final MockGraphics mock = (MockGraphics) Gdx.graphics;
            GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
                    (proxy, method, args) -> {
                        String name = method.getName();
                        if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
                        if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                                && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                            ((IntBuffer) args[2]).put(0, 1);
                        }
                        Class<?> type = method.getReturnType();
                        if (type == int.class) return 0;
                        if (type == boolean.class) return false;
                        if (type == float.class) return 0f;
                        if (type == long.class) return 0L;
                        return type == String.class ? "" : null;
                    });
            Gdx.graphics = new MockGraphics() {
                public int getWidth() { return WIDTH; }
                public int getHeight() { return HEIGHT; }
                public int getBackBufferWidth() { return WIDTH; }
                public int getBackBufferHeight() { return HEIGHT; }
                public float getDeltaTime() { return delta; }
                public long getFrameId() { return mock.getFrameId(); }
            };
            Gdx.gl = Gdx.gl20 = gl;
            Gdx.input = input;
            super.create();
        } catch (Throwable t) {
            failure = t;
        }
        created.countDown();
    }

    /** The app thread renders nothing: step() renders on the test's thread. */
    @Override
    public void render() {
    }

    /** Renders frames of 1/30 s until seconds have passed. */
    public void step(float seconds) {
        delta = 1 / 30f;
        for (float t = 0; t < seconds; t += delta) {
            super.render();
        }
    }

    /** Ends the app and waits for its dispose, so the next test's figures come from new pools. */
    public void close() throws InterruptedException {
        app.exit();
        hasEnded();
    }

    /** Waits for the app thread to end, as after Gdx.app.exit(); false if it goes on running. */
    public boolean hasEnded() throws InterruptedException {
        return app.join();
    }

    private static class App extends HeadlessApplication {
        App(MyGame game, HeadlessApplicationConfiguration config) {
            super(game, config);
        }

        boolean join() throws InterruptedException {
            mainLoopThread.join(30000);
            return !mainLoopThread.isAlive();
        }
    }

    /** The topmost actor of the type on the stage, last added first; null if none. */
    public <T extends Actor> T find(Class<T> type) {
        return find(getStage().getRoot(), type, null);
    }

    /** The topmost image button of the skin style on the stage. */
    public ImageButton button(String style) {
        ImageButton.ImageButtonStyle wanted = getAssets().getSkin().get(style, ImageButton.ImageButtonStyle.class);
        return find(getStage().getRoot(), ImageButton.class, wanted);
    }

    /** The label showing the text, topmost first; null if none. */
    public Label label(String text) {
        return label(getStage().getRoot(), text);
    }

    private static Label label(Group group, String text) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor actor = group.getChildren().get(i);
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return (Label) actor;
            Label found = actor instanceof Group ? label((Group) actor, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Actor> T find(Group group, Class<T> type, Object style) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor actor = group.getChildren().get(i);
            if (type.isInstance(actor) && (style == null || ((ImageButton) actor).getStyle() == style)) {
                return (T) actor;
            }
            if (actor instanceof Group) {
                T found = find((Group) actor, type, style);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Touches the middle of the actor on the screen and lets go, as a finger would. */
    public void tap(Actor actor) {
        Vector2 point = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        Stage stage = getStage();
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        step(0.05f);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
        step(0.5f);
    }

    /** Holds the actor, moves the finger to the screen point and lets go there. */
    public void drag(Actor actor, int screenX, int screenY) {
        Vector2 point = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        input.x = (int) point.x;
        input.y = (int) point.y;
        getStage().touchDown(input.x, input.y, 0, 0);
        step(0.3f);
        input.x = screenX;
        input.y = screenY;
        getStage().touchDragged(screenX, screenY, 0);
        step(1);
        getStage().touchUp(screenX, screenY, 0, 0);
        step(1);
    }

    public Vector2 toScreen(Actor actor, float x, float y) {
        return getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    public void key(int keycode) {
        input.processor.keyDown(keycode);
        step(0.5f);
    }

    /**
     * Stores a field for the mode as GameField.saveState does. Rows go from the bottom up, a cell
     * each word: "." empty, else its code, primary * 10 + secondary (10 red, 12 red around orange).
     * The score is the best so far too.
     */
    public static void saveField(Preferences prefs, GameMode mode, int score, String... rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            String[] row = i < rows.length ? rows[i].split(" ") : new String[0];
            for (int j = 0; j < 7; j++) {
                sb.append(j < row.length && !row[j].equals(".") ? Integer.parseInt(row[j]) : 0).append(",");
            }
        }
        SecureIntHolder holder = new SecureIntHolder();
        holder.set(score);
        String state = sb.append(holder.encode(mode.name())).append(",7,9").toString();
        prefs.putString(mode + "_FIELD", state);
        prefs.putInteger(mode + "_FIELD_TIME", state.hashCode());
        prefs.putString(mode + "_BST", holder.encode(mode + "slt"));
        prefs.putString(mode + "_FIELD_PREV", "");
        prefs.putInteger(mode + "_FIELD_PREV_TIME", 0);
        prefs.flush();
    }

    /** Stores the dispenser's two slots as FigureDispenser.saveState does, with no undo data. */
    public static void saveDispenser(Preferences prefs, GameMode mode, String slots) {
        saveDispenser(prefs, mode, slots, "null,0,0,0,0,0,0,0,0,0,0,".repeat(4));
    }

    /** The same with the dispenser's undo data, as its Memento writes it. */
    public static void saveDispenser(Preferences prefs, GameMode mode, String slots, String previous) {
        prefs.putString(mode + "_DISP", slots);
        prefs.putInteger(mode + "_DISP_TIME", slots.hashCode());
        prefs.putString(mode + "_DISP_PREV", previous);
        prefs.putInteger(mode + "_DISP_PREV_TIME", previous.hashCode());
        prefs.flush();
    }

    /** The field's cells as saveState writes them, bottom row first, as words like saveField's. */
    public static String cells(GameField field, Preferences prefs, GameMode mode) {
        field.saveState(prefs, mode);
        String[] data = prefs.getString(mode + "_FIELD").split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 63; i++) {
            sb.append(data[i].equals("0") ? "." : data[i]).append(i % 7 == 6 ? (i == 62 ? "" : " / ") : " ");
        }
        return sb.toString();
    }

    /** No two touching cells share a colour; the given cells are left empty. */
    public static String[] checkerboard(int... emptyCells) {
        String[] rows = new String[9];
        for (int i = 0; i < 9; i++) {
            StringBuilder row = new StringBuilder();
            for (int j = 0; j < 7; j++) {
                boolean empty = false;
                for (int k = 0; k < emptyCells.length; k += 2) {
                    empty |= emptyCells[k] == j && emptyCells[k + 1] == i;
                }
                row.append(j > 0 ? " " : "").append(empty ? "." : (i + j) % 2 == 0 ? "10" : "20");
            }
            rows[i] = row.toString();
        }
        return rows;
    }
}
