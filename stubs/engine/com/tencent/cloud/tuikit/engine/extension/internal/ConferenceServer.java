package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineJni;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's native library and cloud service: the in-memory state behind the
 * shadows of the extension Impl classes (invitations, scheduled conferences and their attendees,
 * and the device settings that RoomServer does not keep). It is not the real service; it keeps
 * just what a meaningful answer needs.
 */
public final class ConferenceServer {

    /** One invitation to a room, with its status as an InvitationStatus value. */
    static final class InvitationRecord {
        String roomId;
        String inviterId;
        String inviteeId;
        int    status;
    }

    /** One scheduled conference: its room's info, times, status and attendee ids. */
    static final class Conference {
        TUIRoomDefine.RoomInfo info;
        long                   scheduleStartTime;
        long                   scheduleEndTime;
        int                    status;
        final List<String>     attendees = new ArrayList<>();
    }

    /** Answers an error through any of the callback adapters. */
    interface ErrorReply {
        void onError(int code, String desc);
    }

    static final List<InvitationRecord> invitations = new ArrayList<>();
    static final Map<String, Conference> conferences = new LinkedHashMap<>();
    static boolean autoFocus = true;
    static boolean torch;
    static int     audioRoute = TUIRoomDeviceManager.AudioRoute.SPEAKERPHONE.getValue();

    private ConferenceServer() {
    }

    /** Posts an error answer to the main looper. */
    static void fail(ErrorReply reply, TUICommonDefine.Error error, String message) {
        RoomServer.post(() -> reply.onError(error.getValue(), message));
    }

    /** The room's info: a live room's, else a scheduled conference's; null when unknown. */
    static TUIRoomDefine.RoomInfo roomInfo(String roomId) {
        TUIRoomDefine.RoomInfo info = RoomServer.roomInfo(roomId);
        Conference conference = conferences.get(roomId);
        if (info == null && conference != null) {
            info = copy(conference.info);
        }
        return info;
    }

    static TUIRoomDefine.RoomInfo copy(TUIRoomDefine.RoomInfo info) {
        return TUIRoomEngineJni.createRoomInfo(info.ownerId, info.ownerName, info.ownerAvatarUrl,
                info.createTime, info.memberCount, info.roomId, info.roomType.getValue(), info.name,
                info.isCameraDisableForAllUser, info.isMicrophoneDisableForAllUser,
                info.isScreenShareDisableForAllUser, info.isMessageDisableForAllUser,
                info.isSeatEnabled, info.seatMode.getValue(), info.maxSeatCount, info.password);
    }

    static InvitationRecord findInvitation(String roomId, String inviteeId) {
        for (InvitationRecord invitation : invitations) {
            if (invitation.roomId.equals(roomId) && invitation.inviteeId.equals(inviteeId)) {
                return invitation;
            }
        }
        return null;
    }

    /** A fresh Invitation as the Java side gets it, as the record stands now. */
    static TUIConferenceInvitationManager.Invitation toJava(InvitationRecord invitation) {
        return TUIConferenceInvitationManagerImpl.createInvitation(invitation.status,
                RoomServer.userInfo(invitation.inviteeId), RoomServer.userInfo(invitation.inviterId));
    }

    /** A fresh ConferenceInfo as the Java side gets it, as the conference stands now. */
    static TUIConferenceListManager.ConferenceInfo toJava(Conference conference) {
        return TUIConferenceListManagerImpl.createConferenceInfo(copy(conference.info),
                conference.scheduleStartTime, conference.scheduleEndTime, conference.status,
                conference.attendees.size());
    }

    static List<TUIRoomDefine.UserInfo> userInfos(List<String> userIds) {
        List<TUIRoomDefine.UserInfo> list = new ArrayList<>();
        for (String userId : userIds) {
            list.add(RoomServer.userInfo(userId));
        }
        return list;
    }

    /** The local user's invitation extensions, whose observers get the events. */
    static List<TUIConferenceInvitationManagerImpl> invitationManagers() {
        List<TUIConferenceInvitationManagerImpl> list = new ArrayList<>();
        for (TUIRoomEngineJni engine : RoomServer.engines()) {
            list.add((TUIConferenceInvitationManagerImpl) engine.getConferenceInvitationManager());
        }
        return list;
    }

    /** The local user's conference list extensions, whose observers get the events. */
    static List<TUIConferenceListManagerImpl> listManagers() {
        List<TUIConferenceListManagerImpl> list = new ArrayList<>();
        for (TUIRoomEngineJni engine : RoomServer.engines()) {
            list.add((TUIConferenceListManagerImpl) engine.getConferenceListManager());
        }
        return list;
    }

    /** The index a page starts at: the cursor, "" or null for the first page. */
    static int pageStart(String cursor, int size) {
        int start = (cursor == null || cursor.isEmpty()) ? 0 : Integer.parseInt(cursor);
        return Math.min(start, size);
    }

    /** The index a page ends before; a count of 0 or less takes the rest. */
    static int pageEnd(int start, int count, int size) {
        return (count <= 0) ? size : Math.min(size, start + count);
    }

    /** The cursor of the next page, "" when there is none. */
    static String nextCursor(int end, int size) {
        return (end < size) ? String.valueOf(end) : "";
    }

    /** The first entry into a scheduled conference starts it: onConferenceStatusChanged. */
    public static void entered(String roomId) {
        Conference conference = conferences.get(roomId);
        int running = TUIConferenceListManager.ConferenceStatus.RUNNING.getValue();
        if (conference != null && conference.status != running) {
            conference.status = running;
            RoomServer.post(() -> {
                for (TUIConferenceListManagerImpl manager : listManagers()) {
                    manager.onConferenceStatusChanged(roomId, running);
                }
            });
        }
    }

    /** Forgets every invitation and conference and restores the device settings. For tests. */
    public static void reset() {
        invitations.clear();
        conferences.clear();
        autoFocus = true;
        torch = false;
        audioRoute = TUIRoomDeviceManager.AudioRoute.SPEAKERPHONE.getValue();
    }
}
