/*
 * Reads the JSON script named by the script property, binds one room engine module to a page that
 * prints its global events, and runs each step in order. run sends each step by its key to call,
 * component, a destroy of a stored component, or peer. call and peer find their targets by
 * reflection and fill parameters from the step's args. Components stay in mComponents from their
 * component step until their destroy step, and every value is printed through text so repeated
 * runs give the same lines.
 */
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tencent.uniplugin.tuiroomengine.TUIRoomEngineModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for a script of page calls, under Robolectric: one TUIRoomEngineModule on
 * a page over the application context. Started as
 * {@code mvn -q test -Dtest=Example -Dscript=examples/<job>.json}. A script is a JSON list of steps:
 * <ul>
 * <li>{@code {"call": "<method>", "args": [...]}} calls that @UniJSMethod method, giving each
 * JSONObject parameter the next argument and each UniJSCallback one that prints what it gets;</li>
 * <li>{@code {"component": "<class>", "attrs": {...}}} creates that view component and its host
 * view; {@code {"destroy": "<class>"}} destroys it;</li>
 * <li>{@code {"peer": "<method>", "args": [...]}} calls the engine stand-in's control.</li>
 * </ul>
 * It prints the return values that reach the page and every global event, and idles the main
 * looper after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * peer searches these classes in this order and runs the first public method whose name and
     * parameter count match, so a name found in both classes reaches only the first.
     */
    private static final String[] PEER_CLASSES = {
            "com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers",
            "com.tencent.cloud.tuikit.engine.extension.internal.ConferencePeers"};

    /**
     * Keyed by the class name as written in the step; a second component step for the same class
     * replaces the entry.
     */
    private final Map<String, UniComponent<? extends View>> mComponents = new HashMap<>();
    private UniSDKInstance mPage;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "");
        if (script.isEmpty()) {
            System.out.println("Example: give a script with -Dscript=<file>");
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        mPage = new UniSDKInstance(context) {
            @Override
            public void fireGlobalEventCallback(String event, Map<String, Object> params) {
                print("  event " + event + " " + text(params));
            }
        };
        TUIRoomEngineModule module = new TUIRoomEngineModule();
        module.mWXSDKInstance = mPage;
        ShadowLooper.idleMainLooper();
        JSONArray steps = JSON.parseArray(
                new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8));
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            // A step without args gets an empty array, so call passes null to every JSONObject
            // parameter and peer matches only methods with no parameters.
            JSONArray args = step.containsKey("args") ? step.getJSONArray("args") : new JSONArray();
            print("> " + step.toJSONString());
            // Keys are tested in this order, so a step holding both call and component only calls;
            // a step with none of the four keys is printed and only idles the looper.
            if (step.containsKey("call")) {
                call(module, step.getString("call"), args);
            } else if (step.containsKey("component")) {
                component(step.getString("component"), step.getJSONObject("attrs"));
            } else if (step.containsKey("destroy")) {
                // A class name not in mComponents makes remove return null, so the step throws
                // NullPointerException and ends the run.
                mComponents.remove(step.getString("destroy")).destroy();
            } else if (step.containsKey("peer")) {
                peer(step.getString("peer"), args);
            }
            // Draining the main looper after each step makes callbacks and events posted by that
            // step print under its own "> " line.
            ShadowLooper.idleMainLooper();
        }
    }

    private void call(TUIRoomEngineModule module, String name, JSONArray args) throws Exception {
        // getMethods lists public methods, inherited ones too, in no fixed order; the first with
        // this name and the UniJSMethod annotation is used, so among overloads which one runs is
        // not defined.
        for (Method method : TUIRoomEngineModule.class.getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(UniJSMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            int callbacks = 0;
            // Parameters are filled by position: each UniJSCallback gets a printing lambda
            // numbered from 0, and every other parameter takes the next args element as a
            // JSONObject, or null once args run out; extra args are ignored. For example,
            // parameters (JSONObject, UniJSCallback, UniJSCallback) with args [{"a":1}] get
            // {"a":1}, name#0 and name#1.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == UniJSCallback.class) {
                    String label = "  callback " + name + "#" + callbacks++ + " ";
                    values[i] = (UniJSCallback) data -> print(label + text(data));
                } else {
                    values[i] = next < args.size() ? args.getJSONObject(next++) : null;
                }
            }
            Object result = method.invoke(module, values);
            // The host hands a return value back to the page only from a method run off the UI
            // thread.
            if (method.getReturnType() != void.class && !method.getAnnotation(UniJSMethod.class).uiThread()) {
                print("  return " + name + " " + text(result));
            }
            return;
        }
        throw new IllegalArgumentException("no page method " + name);
    }

    @SuppressWarnings("unchecked")
    private void component(String name, JSONObject attrs) throws Exception {
        Class<?> type = Class.forName("com.tencent.uniplugin.tuiroomengine." + name);
        // The class needs a public constructor taking page, container and component data; attrs
        // are copied into a new HashMap, and missing attrs give an empty one.
        UniComponent<? extends View> component = (UniComponent<? extends View>) type
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(mPage, new AbsVContainer(), new AbsComponentData(
                        attrs == null ? new HashMap<>() : new HashMap<String, Object>(attrs)));
        print("  view " + name + " " + id(component.createView()));
        mComponents.put(name, component);
    }

    private void peer(String name, JSONArray args) throws Exception {
        for (String className : PEER_CLASSES) {
            for (Method method : Class.forName(className).getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.size()) {
                    continue;
                }
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < args.size(); i++) {
                    // Each JSON value is converted to the method's declared generic parameter
                    // type, so a List<String> parameter receives a list built from a JSON array.
                    values.add(args.getObject(i, method.getGenericParameterTypes()[i]));
                }
                // The receiver is null, so only static methods can be run this way.
                Object result = method.invoke(null, values.toArray());
                if (method.getReturnType() != void.class) {
                    print("  peer " + name + " " + text(result));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no stand-in control " + name);
    }

    private static String id(Object view) {
        return view == null ? "null"
                : view.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }

    /**
     * Map keys and object fields are sorted and null values are written out, so equal values print
     * alike on every run and absent data shows as null.
     */
    private static String text(Object value) {
        return JSON.toJSONString(value, SerializerFeature.MapSortField, SerializerFeature.SortField,
                SerializerFeature.WriteMapNullValue);
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
