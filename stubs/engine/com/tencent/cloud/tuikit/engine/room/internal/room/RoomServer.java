package com.tencent.cloud.tuikit.engine.room.internal.room;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.ChangeReason;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.MediaDevice;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.RequestAction;
import com.tencent.trtc.TRTCCloud;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the engine's native library and cloud service: the process-wide in-memory state
 * behind the shadows of TUIRoomEngineJni and of the extension Impl classes. It is not the real
 * service; it keeps just what a meaningful answer needs.
 */
public final class RoomServer {

    /** One user's profile as the service knows it. */
    static final class Profile {
        String userId;
        String userName;
        String avatarUrl;
        HashMap<String, byte[]> customInfo = new HashMap<>();
    }

    /** One user in one room. */
    static final class Member {
        String userId;
        int role = TUIRoomDefine.Role.GENERAL_USER.getValue();
        String nameCard = "";
        boolean audio;
        boolean video;
        boolean screen;
        boolean messageDisabled;
        final HashMap<String, byte[]> customInfo = new HashMap<>();
        final Set<Integer> tags = new HashSet<>();
    }

    /** One seat; an empty userId is a free seat. */
    static final class Seat {
        final int index;
        String userId = "";
        boolean locked;
        boolean videoLocked;
        boolean audioLocked;

        Seat(int index) {
            this.index = index;
        }
    }

    /** One room: its info and whatever else the shadows keep for it. */
    static final class Room {
        final TUIRoomDefine.RoomInfo info;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<Seat> seats = new ArrayList<>();
        final Map<String, String> metadata = new LinkedHashMap<>();

        Room(TUIRoomDefine.RoomInfo info) {
            this.info = info;
        }
    }

    /** A request not yet answered, sent by the local user (callback set) or to her. */
    static final class Pending {
        TUIRoomDefine.Request request;
        String roomId;
        String to;
        int seatIndex = -1;
        TUIRoomEngineJni.RequestCallback callback;
        Handler handler;
        Runnable timeout;
    }

    /** The local user's media state, and what her other calls set, by name, for printing. */
    static final class Local {
        boolean cameraOpen;
        boolean microphoneOpen;
        boolean audioMuted;
        boolean screenSharing;
        final Map<String, Object> settings = new LinkedHashMap<>();

        /** The map kept under that name, e.g. the remote views by user and stream. */
        @SuppressWarnings("unchecked")
        Map<String, Object> map(String name) {
            return (Map<String, Object>) settings.computeIfAbsent(name,
                    key -> new LinkedHashMap<>());
        }
    }

    /** The onError of any adapter that takes an int code and a message. */
    interface Fail {
        void onError(int code, String message);
    }

    static final int PAGE_SIZE = 20;

    /** The pipelines that native code created, with the engines whose on... methods it calls. */
    static final Map<Long, TUIRoomEngineJni> engines = new LinkedHashMap<>();
    static final Map<Long, TRTCCloud> clouds = new HashMap<>();
    static final Map<String, Profile> profiles = new HashMap<>();
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final Map<String, Pending> requests = new LinkedHashMap<>();
    /** The signed-in user, or null. */
    static String selfUserId;
    /** The room the local user is in, or null. */
    static String currentRoomId;
    static String initPath;
    static String logPath;
    /** The last JSON given to the engine's callExperimentalAPI. */
    static String experimentalApi;
    static Local local = new Local();
    /** Which camera the local user opened last, or switched to. */
    static boolean frontCamera = true;
    static long lastHandle;
    static long lastRequest;

    private RoomServer() {
    }

    /** Posts a reply or an event to the main looper, as a server's answer would arrive. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String selfUserId() {
        return selfUserId;
    }

    public static boolean isFrontCamera() {
        return frontCamera;
    }

    public static void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    /** The engines of the local user, whose observers get the events. */
    public static List<TUIRoomEngineJni> engines() {
        return new ArrayList<>(engines.values());
    }

    /** The profile of a known user, or one that holds only the id. */
    static Profile profile(String userId) {
        Profile profile = profiles.get(userId);
        if (profile == null) {
            profile = new Profile();
            profile.userId = userId;
            profile.userName = userId;
            profile.avatarUrl = "";
            profiles.put(userId, profile);
        }
        return profile;
    }

    /** A fresh UserInfo carrying the user's profile. */
    public static TUIRoomDefine.UserInfo userInfo(String userId) {
        Profile profile = profile(userId);
        return TUIRoomEngineJni.UserInfo.createUserInfo(profile.userId, profile.userName, "",
                profile.avatarUrl, TUIRoomDefine.Role.GENERAL_USER.getValue(), false, false, false,
                false, new HashMap<>());
    }

    /** A copy of the room's info, or null for an unknown room. */
    public static TUIRoomDefine.RoomInfo roomInfo(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        TUIRoomDefine.RoomInfo info = room.info;
        return TUIRoomEngineJni.createRoomInfo(info.ownerId, info.ownerName, info.ownerAvatarUrl,
                info.createTime, info.memberCount, info.roomId, info.roomType.getValue(), info.name,
                info.isCameraDisableForAllUser, info.isMicrophoneDisableForAllUser,
                info.isScreenShareDisableForAllUser, info.isMessageDisableForAllUser,
                info.isSeatEnabled, info.seatMode.getValue(), info.maxSeatCount, info.password);
    }

    /** Forgets every user, room, request and session; the engines stay. For tests. */
    public static void reset() {
        for (Pending pending : requests.values()) {
            stopTimeout(pending);
        }
        requests.clear();
        profiles.clear();
        rooms.clear();
        selfUserId = null;
        currentRoomId = null;
        initPath = null;
        logPath = null;
        experimentalApi = null;
        local = new Local();
        frontCamera = true;
        lastRequest = 0;
        clouds.replaceAll((handle, cloud) -> new TRTCCloud());
    }

    // ---- replies and events ----

    static void fail(Fail fail, Error error) {
        post(() -> fail.onError(error.getValue(), error.name()));
    }

    /** Posts success, or the error when there is one. */
    static void answer(TUIRoomEngineJni.ActionCallback callback, Error error) {
        if (error != null) {
            fail(callback::onError, error);
        } else {
            post(callback::onSuccess);
        }
    }

    /** Posts an event to every engine of the local user. */
    static void event(Consumer<TUIRoomEngineJni> call) {
        post(() -> engines().forEach(call));
    }

    /** Posts an event of this room, when the local user is in it. */
    static void roomEvent(Room room, Consumer<TUIRoomEngineJni> call) {
        if (room.info.roomId.equals(currentRoomId)) {
            event(call);
        }
    }

    // ---- rooms ----

    /** Opens a room with that info, which it keeps, and its seats free. */
    public static void openRoom(TUIRoomDefine.RoomInfo info) {
        Room room = new Room(info);
        resizeSeats(room, info.maxSeatCount);
        rooms.put(info.roomId, room);
    }

    /** Adds free seats, or drops the last ones (their users with them), to reach the count. */
    static void resizeSeats(Room room, int count) {
        while (room.seats.size() < count) {
            room.seats.add(new Seat(room.seats.size()));
        }
        while (room.seats.size() > Math.max(count, 0)) {
            room.seats.remove(room.seats.size() - 1);
        }
    }

    /** The room is gone with its pending requests; the local user, if in it, leaves it. */
    static void close(Room room) {
        if (room == current()) {
            leaveLocal();
        }
        rooms.remove(room.info.roomId);
        for (Pending pending : new ArrayList<>(requests.values())) {
            if (pending.roomId.equals(room.info.roomId)) {
                take(pending.request.requestId);
            }
        }
    }

    /** Its owner closes the room, if any; the local user, if in it, gets onRoomDismissed. */
    public static void dismiss(String roomId) {
        Room room = rooms.get(roomId);
        if (room != null) {
            boolean inside = room == current();
            close(room);
            if (inside) {
                event(engine -> engine.onRoomDismissed(roomId,
                        TUIRoomDefine.RoomDismissedReason.BY_OWNER.getValue()));
            }
        }
    }

    /** Whether the user owns that room, or is a manager in it. */
    public static boolean isAdmin(String roomId, String userId) {
        Room room = rooms.get(roomId);
        Member member = room == null ? null : room.members.get(userId);
        return room != null && (userId.equals(room.info.ownerId)
                || member != null && member.role == TUIRoomDefine.Role.MANAGER.getValue());
    }

    // ---- lookups ----

    static Room current() {
        return currentRoomId == null ? null : rooms.get(currentRoomId);
    }

    /** The local user's room, or null after answering that she is in none. */
    static Room room(Fail fail) {
        Room room = current();
        if (room == null) {
            fail(fail, Error.OPERATION_INVALID_BEFORE_ENTER_ROOM);
        }
        return room;
    }

    /** A member of the local user's room, or null after answering why there is none. */
    static Member member(String userId, Fail fail) {
        Room room = room(fail);
        Member member = room == null || userId == null ? null : room.members.get(userId);
        if (room != null && member == null) {
            fail(fail, Error.USER_NOT_EXIST);
        }
        return member;
    }

    /** An empty room password lets anyone in; otherwise it must be given. */
    static boolean passwordFits(Room room, String password) {
        String roomPassword = room.info.password;
        return roomPassword == null || roomPassword.isEmpty() || roomPassword.equals(password);
    }

    /** The room a user is in: the local user's current room, or the first room holding a peer. */
    static Room roomOf(String userId) {
        if (userId != null && userId.equals(selfUserId)) {
            return current();
        }
        for (Room room : rooms.values()) {
            if (room.members.containsKey(userId)) {
                return room;
            }
        }
        return null;
    }

    static TUIRoomDefine.UserInfo memberInfo(Member member) {
        Profile profile = profile(member.userId);
        HashMap<String, byte[]> custom = TUIRoomEngineJni.createCustomInfo();
        member.customInfo.forEach(
                (key, value) -> TUIRoomEngineJni.insertCustomInfo(custom, key, value));
        return TUIRoomEngineJni.UserInfo.createUserInfo(member.userId, profile.userName,
                member.nameCard, profile.avatarUrl, member.role, member.audio, member.video,
                member.screen, member.messageDisabled, custom);
    }

    /** Answers one page of the members, from the cursor on; nextSequence 0 on the last page. */
    static void page(List<Member> members, long cursor,
            TUIRoomEngineJni.GetUserListJniCallback cb) {
        int from = (int) Math.min(Math.max(cursor, 0), members.size());
        int to = Math.min(from + PAGE_SIZE, members.size());
        ArrayList<TUIRoomDefine.UserInfo> list = TUIRoomEngineJni.createUserInfoList();
        for (Member member : members.subList(from, to)) {
            TUIRoomEngineJni.insertUserInfo(list, memberInfo(member));
        }
        TUIRoomDefine.UserListResult result = TUIRoomEngineJni.UserListResult.createUserListResult(
                to < members.size() ? to : 0, list);
        post(() -> cb.onSuccess(result));
    }

    // ---- seats ----

    /** The seats as SeatInfos; the user of a seat that was just left is passed in leftBy. */
    @SuppressWarnings("unchecked")
    static ArrayList<TUIRoomDefine.SeatInfo> seatInfos(Room room, List<Seat> seats, String leftBy) {
        int n = seats.size();
        int[] index = new int[n];
        String[][] text = new String[4][n];
        boolean[][] lock = new boolean[3][n];
        for (int i = 0; i < n; i++) {
            Seat seat = seats.get(i);
            String userId = leftBy != null ? leftBy : seat.userId;
            Member member = room.members.get(userId);
            index[i] = seat.index;
            text[0][i] = userId;
            text[1][i] = userId.isEmpty() ? "" : profile(userId).userName;
            text[2][i] = member == null ? "" : member.nameCard;
            text[3][i] = userId.isEmpty() ? "" : profile(userId).avatarUrl;
            lock[0][i] = seat.locked;
            lock[1][i] = seat.videoLocked;
            lock[2][i] = seat.audioLocked;
        }
        return TUIRoomEngineJni.createSeatInfoList(index, text[0], text[1], text[2], text[3],
                lock[0], lock[1], lock[2]);
    }

    /** Raises onSeatListChanged: every seat, the seat left (by leftBy), the seat taken. */
    static void seatsChanged(Room room, Seat seated, Seat left, String leftBy) {
        ArrayList<TUIRoomDefine.SeatInfo> all = seatInfos(room, room.seats, null);
        ArrayList<TUIRoomDefine.SeatInfo> seatedList =
                seatInfos(room, seated == null ? List.of() : List.of(seated), null);
        ArrayList<TUIRoomDefine.SeatInfo> leftList =
                seatInfos(room, left == null ? List.of() : List.of(left), leftBy);
        roomEvent(room, engine -> engine.onSeatListChanged(all, leftList, seatedList));
    }

    static Seat seatOf(Room room, String userId) {
        for (Seat seat : room.seats) {
            if (seat.userId.equals(userId)) {
                return seat;
            }
        }
        return null;
    }

    /** Why the user can't take that seat, or null. */
    static Error seatError(Room room, int index, String userId) {
        if (index < 0 || index >= room.seats.size()) {
            return Error.SEAT_INDEX_NOT_EXIST;
        }
        Seat seat = room.seats.get(index);
        return seatOf(room, userId) != null ? Error.ALREADY_IN_SEAT
                : seat.locked ? Error.SEAT_LOCKED
                : !seat.userId.isEmpty() ? Error.SEAT_OCCUPIED : null;
    }

    /** Seats a member at that index, or at the first free seat for -1, when she can sit there. */
    static void sit(Room room, String userId, int index) {
        for (int i = 0; index < 0 && i < room.seats.size(); i++) {
            index = seatError(room, i, userId) == null ? i : -1;
        }
        if (room.members.containsKey(userId) && seatError(room, index, userId) == null) {
            Seat seat = room.seats.get(index);
            seat.userId = userId;
            seatsChanged(room, seat, null, null);
        }
    }

    static void stand(Room room, Seat seat) {
        String userId = seat.userId;
        seat.userId = "";
        seatsChanged(room, null, seat, userId);
    }

    // ---- devices and members ----

    /** Sets a member's device, raising its state event. */
    static void setDevice(Room room, String userId, int device, boolean on, ChangeReason reason) {
        Member member = room.members.get(userId);
        if (member == null) {
            return;
        }
        if (device == MediaDevice.MICROPHONE.getValue()) {
            member.audio = on;
            roomEvent(room, engine -> engine.onUserAudioStateChanged(userId, on, reason));
            return;
        }
        boolean camera = device == MediaDevice.CAMERA.getValue();
        if (camera) {
            member.video = on;
        } else {
            member.screen = on;
        }
        TUIRoomDefine.VideoStreamType stream = camera ? TUIRoomDefine.VideoStreamType.CAMERA_STREAM
                : TUIRoomDefine.VideoStreamType.SCREEN_STREAM;
        roomEvent(room, engine -> engine.onUserVideoStateChanged(userId, stream, on, reason));
    }

    /** Opens or closes one of the local user's devices, in her room too when she is in one. */
    static void setLocalDevice(int device, boolean on, ChangeReason reason) {
        if (device == MediaDevice.MICROPHONE.getValue()) {
            local.microphoneOpen = on;
        } else if (device == MediaDevice.CAMERA.getValue()) {
            local.cameraOpen = on;
        } else {
            local.screenSharing = on;
        }
        boolean has = on && (device != MediaDevice.MICROPHONE.getValue() || !local.audioMuted);
        if (current() != null) {
            setDevice(current(), selfUserId, device, has, reason);
        }
    }

    /** Adds a member; raises the enter events when it is a peer of the local user's room. */
    static void addMember(Room room, String userId) {
        Member member = new Member();
        member.userId = userId;
        if (userId.equals(room.info.ownerId)) {
            member.role = TUIRoomDefine.Role.ROOM_OWNER.getValue();
        }
        room.members.put(userId, member);
        membersChanged(room, member, true);
    }

    /** Removes a member, freeing her seat; raises the leave events for a peer. */
    static void removeMember(Room room, String userId) {
        Seat seat = seatOf(room, userId);
        if (seat != null) {
            stand(room, seat);
        }
        Member member = room.members.remove(userId);
        if (member != null) {
            membersChanged(room, member, false);
        }
    }

    private static void membersChanged(Room room, Member member, boolean entered) {
        String roomId = room.info.roomId;
        int count = room.members.size();
        room.info.memberCount = count;
        if (!member.userId.equals(selfUserId)) {
            TUIRoomDefine.UserInfo info = memberInfo(member);
            roomEvent(room, engine -> {
                if (entered) {
                    engine.onRemoteUserEnterRoom(roomId, info);
                } else {
                    engine.onRemoteUserLeaveRoom(roomId, info);
                }
                engine.onRoomUserCountChanged(roomId, count);
            });
        }
    }

    /** The local user leaves her room, if any: seat freed, media closed. */
    static void leaveLocal() {
        Room room = current();
        currentRoomId = null;
        if (room != null) {
            removeMember(room, selfUserId);
        }
        local.cameraOpen = false;
        local.microphoneOpen = false;
        local.screenSharing = false;
        local.settings.remove("playingRemoteVideo");
    }

    // ---- requests ----

    static TUIRoomDefine.Request newRequest(int action, String from) {
        Profile profile = profile(from);
        Room room = roomOf(from);
        Member member = room == null ? null : room.members.get(from);
        return TUIRoomEngineJni.Request.createRequest(action, Instant.now().getEpochSecond(),
                "req-" + (++lastRequest), from, profile.userName,
                member == null ? "" : member.nameCard, profile.avatarUrl, "");
    }

    /** The Request handed back when a request could not be sent; its callback gets the error. */
    static TUIRoomDefine.Request refused(TUIRoomEngineJni.RequestCallback cb, String userId,
            Error error) {
        fail((code, message) -> cb.onError("", userId, code, message), error);
        return TUIRoomEngineJni.Request.createRequest(RequestAction.INVALID_ACTION.getValue(), 0,
                "", userId, "", "", "", "");
    }

    /**
     * Keeps a request until it is answered or cancelled, or until its timeout in seconds (none
     * when 0 or less), which then runs onTimeout.
     */
    static Pending keep(Room room, TUIRoomDefine.Request request, String to, int seatIndex,
            int timeoutSeconds, Runnable onTimeout) {
        Pending pending = new Pending();
        pending.request = request;
        pending.roomId = room.info.roomId;
        pending.to = to;
        pending.seatIndex = seatIndex;
        requests.put(request.requestId, pending);
        if (timeoutSeconds > 0) {
            pending.handler = new Handler(Looper.getMainLooper());
            pending.timeout = () -> {
                requests.remove(request.requestId);
                onTimeout.run();
            };
            pending.handler.postDelayed(pending.timeout, timeoutSeconds * 1000L);
        }
        return pending;
    }

    /** A request the local user sends; on timeout its callback gets onTimeout. */
    static TUIRoomDefine.Request send(Room room, RequestAction action, String to, int seatIndex,
            int timeoutSeconds, TUIRoomEngineJni.RequestCallback cb) {
        TUIRoomDefine.Request request = newRequest(action.getValue(), selfUserId);
        keep(room, request, to, seatIndex, timeoutSeconds,
                () -> cb.onTimeout(request.requestId, to)).callback = cb;
        return request;
    }

    /** A request a peer sends the local user; on timeout she gets onRequestCancelled. */
    static String receive(Room room, int action, String from, int seatIndex, int timeoutSeconds) {
        TUIRoomDefine.Request request = newRequest(action, from);
        TUIRoomDefine.UserInfo requester = memberInfo(room.members.get(from));
        keep(room, request, selfUserId, seatIndex, timeoutSeconds,
                () -> roomEvent(room, engine -> engine.onRequestCancelled(request, requester)));
        roomEvent(room, engine -> engine.onRequestReceived(request));
        return request.requestId;
    }

    static void stopTimeout(Pending pending) {
        if (pending.timeout != null) {
            pending.handler.removeCallbacks(pending.timeout);
        }
    }

    /** Forgets a pending request, stopping its timeout; null for an unknown id. */
    static Pending take(String requestId) {
        Pending pending = requests.remove(requestId);
        if (pending != null) {
            stopTimeout(pending);
        }
        return pending;
    }

    /** Does what an agreed request asks: seats its user, or opens the device asked for. */
    static void apply(Pending pending) {
        Room room = rooms.get(pending.roomId);
        RequestAction action = pending.request.requestAction;
        if (room == null) {
            return;
        }
        if (action == RequestAction.APPLY_TO_TAKE_SEAT) {
            sit(room, pending.request.userId, pending.seatIndex);
        } else if (action == RequestAction.REMOTE_USER_ON_SEAT) {
            sit(room, pending.to, pending.seatIndex);
        } else if (action == RequestAction.OPEN_REMOTE_CAMERA
                || action == RequestAction.OPEN_REMOTE_MICROPHONE
                || action == RequestAction.OPEN_REMOTE_SCREEN_SHARE) {
            MediaDevice device = action == RequestAction.OPEN_REMOTE_CAMERA ? MediaDevice.CAMERA
                    : action == RequestAction.OPEN_REMOTE_MICROPHONE ? MediaDevice.MICROPHONE
                    : MediaDevice.SCREEN_SHARING;
            if (pending.to.equals(selfUserId)) {
                setLocalDevice(device.getValue(), true, ChangeReason.CHANGED_BY_SELF);
            } else {
                setDevice(room, pending.to, device.getValue(), true, ChangeReason.CHANGED_BY_SELF);
            }
        }
    }

    /** A view as "SimpleClassName@identityHashHex", for printing. */
    static String viewName(Object view) {
        return view == null ? null : view.getClass().getSimpleName() + "@"
                + Integer.toHexString(System.identityHashCode(view));
    }
}
