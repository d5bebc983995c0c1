package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferenceServer.InvitationRecord;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the engine's cloud service: how other users act on invitations, and a view of the
 * device settings, for the example and tests. Events reach the local user's observers through the
 * main looper, as the service's would.
 */
public final class ConferencePeers {

    private ConferencePeers() {
    }

    /**
     * inviterId invites the signed-in user to roomId, a live room or a scheduled conference, which
     * must exist; it replaces an earlier invitation of the signed-in user to that room. The local
     * user gets onReceiveInvitation.
     */
    public static void inviteLocalUserToConference(String inviterId, String roomId,
            String extensionInfo) {
        TUIRoomDefine.RoomInfo roomInfo = ConferenceServer.roomInfo(roomId);
        if (roomInfo == null) {
            throw new IllegalArgumentException("unknown room " + roomId);
        }
        String selfUserId = RoomServer.selfUserId();
        ConferenceServer.invitations.remove(ConferenceServer.findInvitation(roomId, selfUserId));
        InvitationRecord record = new InvitationRecord();
        record.roomId = roomId;
        record.inviterId = inviterId;
        record.inviteeId = selfUserId;
        record.status = ShadowTUIConferenceInvitationManagerImpl.PENDING;
        ConferenceServer.invitations.add(record);
        raise(record, (manager, info, invitation) ->
                manager.onReceiveInvitation(info, invitation, extensionInfo));
    }

    /** userId accepts the local user's invitation to roomId: onInvitationAccepted. */
    public static void acceptInvitation(String userId, String roomId) {
        InvitationRecord record = answer(userId, roomId,
                ShadowTUIConferenceInvitationManagerImpl.ACCEPTED);
        raise(record, (manager, roomInfo, invitation) -> {
            manager.onInvitationAccepted(roomInfo, invitation);
            manager.onInvitationStatusChanged(roomId, invitation);
        });
    }

    /** userId rejects the local user's invitation to roomId for a RejectedReason value. */
    public static void rejectInvitation(String userId, String roomId, int reason) {
        InvitationRecord record = answer(userId, roomId,
                ShadowTUIConferenceInvitationManagerImpl.REJECTED);
        raise(record, (manager, roomInfo, invitation) -> {
            manager.onInvitationRejected(roomInfo, invitation, reason);
            manager.onInvitationStatusChanged(roomId, invitation);
        });
    }

    /**
     * userId takes back the pending invitation to roomId she sent the local user:
     * onInvitationCancelled, and the invitation is gone. Returns 0, or USER_NOT_EXIST's value when
     * there is no such invitation.
     */
    public static int cancelInvitation(String userId, String roomId) {
        InvitationRecord record = pending(roomId);
        if (record == null || !record.inviterId.equals(userId)) {
            return TUICommonDefine.Error.USER_NOT_EXIST.getValue();
        }
        ConferenceServer.invitations.remove(record);
        raise(record, (manager, roomInfo, invitation) ->
                manager.onInvitationCancelled(roomInfo, invitation));
        return 0;
    }

    /**
     * userId, the owner or a manager of roomId, revokes the local user's pending invitation to it:
     * onInvitationRevokedByAdmin, and the invitation is gone. Returns 0, or the refusal's Error
     * value.
     */
    public static int revokeInvitation(String userId, String roomId) {
        InvitationRecord record = pending(roomId);
        if (record == null || !RoomServer.isAdmin(roomId, userId)) {
            return (record == null ? TUICommonDefine.Error.USER_NOT_EXIST
                    : TUICommonDefine.Error.NEED_ADMIN_PERMISSION).getValue();
        }
        ConferenceServer.invitations.remove(record);
        TUIRoomDefine.UserInfo admin = RoomServer.userInfo(userId);
        raise(record, (manager, roomInfo, invitation) ->
                manager.onInvitationRevokedByAdmin(roomInfo, invitation, admin));
        return 0;
    }

    /**
     * The local user answers her pending invitation to roomId on another device:
     * onInvitationHandledByOtherDevice, then its status changes as accept or reject would change
     * it. Returns 0, or USER_NOT_EXIST's value when there is no pending invitation.
     */
    public static int answerOnOtherDevice(String roomId, boolean accepted) {
        InvitationRecord record = pending(roomId);
        if (record == null) {
            return TUICommonDefine.Error.USER_NOT_EXIST.getValue();
        }
        record.status = accepted ? ShadowTUIConferenceInvitationManagerImpl.ACCEPTED
                : ShadowTUIConferenceInvitationManagerImpl.REJECTED;
        raise(record, (manager, roomInfo, invitation) -> {
            manager.onInvitationHandledByOtherDevice(roomInfo, accepted);
            manager.onInvitationStatusChanged(roomId, invitation);
        });
        return 0;
    }

    /**
     * The service announces that the scheduled conference roomId is about to start:
     * onConferenceWillStart. Returns 0, or ROOM_ID_NOT_EXIST's value for any other id.
     */
    public static int conferenceWillStart(String roomId) {
        ConferenceServer.Conference conference = ConferenceServer.conferences.get(roomId);
        if (conference == null) {
            return TUICommonDefine.Error.ROOM_ID_NOT_EXIST.getValue();
        }
        TUIConferenceListManager.ConferenceInfo info = ConferenceServer.toJava(conference);
        RoomServer.post(() -> {
            for (TUIConferenceListManagerImpl manager : ConferenceServer.listManagers()) {
                manager.onConferenceWillStart(info);
            }
        });
        return 0;
    }

    /** The device settings as the stand-in holds them, for printing. */
    public static Map<String, Object> devices() {
        Map<String, Object> devices = new LinkedHashMap<>();
        devices.put("frontCamera", RoomServer.isFrontCamera());
        devices.put("autoFocus", ConferenceServer.autoFocus);
        devices.put("torch", ConferenceServer.torch);
        devices.put("audioRoute", ConferenceServer.audioRoute);
        return devices;
    }

    /** An event of an invitation, raised on one invitation extension. */
    private interface InvitationEvent {
        void raise(TUIConferenceInvitationManagerImpl manager, TUIRoomDefine.RoomInfo roomInfo,
                TUIConferenceInvitationManager.Invitation invitation);
    }

    /** Posts the event, with the record as it stands now, to the local user's extensions. */
    private static void raise(InvitationRecord record, InvitationEvent event) {
        TUIRoomDefine.RoomInfo roomInfo = ConferenceServer.roomInfo(record.roomId);
        TUIConferenceInvitationManager.Invitation invitation = ConferenceServer.toJava(record);
        RoomServer.post(() -> {
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                event.raise(manager, roomInfo, invitation);
            }
        });
    }

    /** The local user's pending invitation to the room, or null. */
    private static InvitationRecord pending(String roomId) {
        InvitationRecord record = ConferenceServer.findInvitation(roomId, RoomServer.selfUserId());
        return record == null || record.status != ShadowTUIConferenceInvitationManagerImpl.PENDING
                ? null : record;
    }

    private static InvitationRecord answer(String userId, String roomId, int status) {
        InvitationRecord record = ConferenceServer.findInvitation(roomId, userId);
        if (record == null) {
            throw new IllegalArgumentException("no invitation for " + userId + " to " + roomId);
        }
        record.status = status;
        return record;
    }
}
