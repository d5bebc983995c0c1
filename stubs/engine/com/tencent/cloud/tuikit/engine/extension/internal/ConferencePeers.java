package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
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
        TUIConferenceInvitationManager.Invitation invitation = ConferenceServer.toJava(record);
        RoomServer.post(() -> {
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                manager.onReceiveInvitation(roomInfo, invitation, extensionInfo);
            }
        });
    }

    /** userId accepts the local user's invitation to roomId: onInvitationAccepted. */
    public static void acceptInvitation(String userId, String roomId) {
        InvitationRecord record = answer(userId, roomId,
                ShadowTUIConferenceInvitationManagerImpl.ACCEPTED);
        TUIRoomDefine.RoomInfo roomInfo = ConferenceServer.roomInfo(roomId);
        TUIConferenceInvitationManager.Invitation invitation = ConferenceServer.toJava(record);
        RoomServer.post(() -> {
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                manager.onInvitationAccepted(roomInfo, invitation);
                manager.onInvitationStatusChanged(roomId, invitation);
            }
        });
    }

    /** userId rejects the local user's invitation to roomId for a RejectedReason value. */
    public static void rejectInvitation(String userId, String roomId, int reason) {
        InvitationRecord record = answer(userId, roomId,
                ShadowTUIConferenceInvitationManagerImpl.REJECTED);
        TUIRoomDefine.RoomInfo roomInfo = ConferenceServer.roomInfo(roomId);
        TUIConferenceInvitationManager.Invitation invitation = ConferenceServer.toJava(record);
        RoomServer.post(() -> {
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                manager.onInvitationRejected(roomInfo, invitation, reason);
                manager.onInvitationStatusChanged(roomId, invitation);
            }
        });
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

    private static InvitationRecord answer(String userId, String roomId, int status) {
        InvitationRecord record = ConferenceServer.findInvitation(roomId, userId);
        if (record == null) {
            throw new IllegalArgumentException("no invitation for " + userId + " to " + roomId);
        }
        record.status = status;
        return record;
    }
}
