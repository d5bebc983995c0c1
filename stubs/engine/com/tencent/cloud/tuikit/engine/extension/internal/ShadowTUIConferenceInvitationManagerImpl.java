package com.tencent.cloud.tuikit.engine.extension.internal;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferenceServer.InvitationRecord;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's native library and cloud service: the native methods of
 * TUIConferenceInvitationManagerImpl, over ConferenceServer. Answers and events are posted to the
 * main looper; events go to the local user's invitation extensions.
 */
@Implements(TUIConferenceInvitationManagerImpl.class)
public class ShadowTUIConferenceInvitationManagerImpl {
    static final int PENDING  = TUIConferenceInvitationManager.InvitationStatus.PENDING.getValue();
    static final int TIMEOUT  = TUIConferenceInvitationManager.InvitationStatus.TIMEOUT.getValue();
    static final int ACCEPTED = TUIConferenceInvitationManager.InvitationStatus.ACCEPTED.getValue();
    static final int REJECTED = TUIConferenceInvitationManager.InvitationStatus.REJECTED.getValue();

    /**
     * Each user gets a code: the inviter, already in the conference; a user with an invitation to
     * this room, already in the list; anyone else a pending invitation, which times out after
     * timeout seconds unless timeout is 0.
     */
    @Implementation
    protected static void nativeInviteUsers(long nativeHandle, String roomId, String[] userIds,
            int timeout, String extensionInfo,
            TUIConferenceInvitationManagerImpl.InviteUsersJniCallback callback) {
        String selfUserId = RoomServer.selfUserId();
        if (selfUserId == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.SDK_NOT_INITIALIZED,
                    "not signed in");
            return;
        }
        if (ConferenceServer.roomInfo(roomId) == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.ROOM_ID_NOT_EXIST,
                    "room does not exist");
            return;
        }
        int[] codes = new int[userIds.length];
        List<TUIConferenceInvitationManager.Invitation> added = new ArrayList<>();
        for (int i = 0; i < userIds.length; i++) {
            if (userIds[i].equals(selfUserId)) {
                codes[i] = TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE
                        .getValue();
            } else if (ConferenceServer.findInvitation(roomId, userIds[i]) != null) {
                codes[i] = TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST
                        .getValue();
            } else {
                InvitationRecord record = new InvitationRecord();
                record.roomId = roomId;
                record.inviterId = selfUserId;
                record.inviteeId = userIds[i];
                record.status = PENDING;
                ConferenceServer.invitations.add(record);
                added.add(ConferenceServer.toJava(record));
                if (timeout > 0) {
                    scheduleTimeout(record, timeout);
                }
                codes[i] = TUIConferenceInvitationManager.InvitationCode.SUCCESS.getValue();
            }
        }
        RoomServer.post(() -> {
            callback.onSuccess(userIds, codes);
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                for (TUIConferenceInvitationManager.Invitation invitation : added) {
                    manager.onInvitationAdded(roomId, invitation);
                }
            }
        });
    }

    /** Removes the invitations of every user named; a user without one refuses the whole call. */
    @Implementation
    protected static void nativeCancelInvitation(long nativeHandle, String roomId,
            String[] userIds, ActionCallback callback) {
        if (ConferenceServer.roomInfo(roomId) == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.ROOM_ID_NOT_EXIST,
                    "room does not exist");
            return;
        }
        List<InvitationRecord> removed = new ArrayList<>();
        for (String userId : userIds) {
            InvitationRecord record = ConferenceServer.findInvitation(roomId, userId);
            if (record == null) {
                ConferenceServer.fail(callback::onError, TUICommonDefine.Error.USER_NOT_EXIST,
                        "no invitation for " + userId);
                return;
            }
            removed.add(record);
        }
        ConferenceServer.invitations.removeAll(removed);
        List<TUIConferenceInvitationManager.Invitation> invitations = new ArrayList<>();
        for (InvitationRecord record : removed) {
            invitations.add(ConferenceServer.toJava(record));
        }
        RoomServer.post(() -> {
            callback.onSuccess();
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                for (TUIConferenceInvitationManager.Invitation invitation : invitations) {
                    manager.onInvitationRemoved(roomId, invitation);
                }
            }
        });
    }

    /** Accepts the local user's pending invitation to the room; it does not enter the room. */
    @Implementation
    protected static void nativeAccept(long nativeHandle, String roomId,
            ActionCallback callback) {
        answer(roomId, ACCEPTED, callback);
    }

    @Implementation
    protected static void nativeReject(long nativeHandle, String roomId, int reason,
            ActionCallback callback) {
        answer(roomId, REJECTED, callback);
    }

    /** The room's invitations in the order they were made, a page of count (0: all) at a time. */
    @Implementation
    protected static void nativeGetInvitationList(long nativeHandle, String roomId, String cursor,
            int count, TUIConferenceInvitationManagerImpl.GetInvitationListJniCallback callback) {
        if (ConferenceServer.roomInfo(roomId) == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.ROOM_ID_NOT_EXIST,
                    "room does not exist");
            return;
        }
        List<InvitationRecord> records = new ArrayList<>();
        for (InvitationRecord record : ConferenceServer.invitations) {
            if (record.roomId.equals(roomId)) {
                records.add(record);
            }
        }
        int start = ConferenceServer.pageStart(cursor, records.size());
        int end = ConferenceServer.pageEnd(start, count, records.size());
        List<TUIConferenceInvitationManager.Invitation> page = new ArrayList<>();
        for (InvitationRecord record : records.subList(start, end)) {
            page.add(ConferenceServer.toJava(record));
        }
        String nextCursor = ConferenceServer.nextCursor(end, records.size());
        RoomServer.post(() -> callback.onSuccess(nextCursor, page));
    }

    private static void answer(String roomId, int status,
            ActionCallback callback) {
        String selfUserId = RoomServer.selfUserId();
        if (selfUserId == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.SDK_NOT_INITIALIZED,
                    "not signed in");
            return;
        }
        InvitationRecord record = ConferenceServer.findInvitation(roomId, selfUserId);
        if (record == null || record.status != PENDING) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.USER_NOT_EXIST,
                    "no pending invitation to " + roomId);
            return;
        }
        record.status = status;
        TUIConferenceInvitationManager.Invitation invitation = ConferenceServer.toJava(record);
        RoomServer.post(() -> {
            callback.onSuccess();
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                manager.onInvitationStatusChanged(roomId, invitation);
            }
        });
    }

    /** A pending invitation still unanswered after timeout seconds times out, for its inviter. */
    private static void scheduleTimeout(InvitationRecord record, int timeout) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!ConferenceServer.invitations.contains(record) || record.status != PENDING) {
                return;
            }
            record.status = TIMEOUT;
            TUIRoomDefine.RoomInfo roomInfo = ConferenceServer.roomInfo(record.roomId);
            TUIConferenceInvitationManager.Invitation invitation = ConferenceServer.toJava(record);
            for (TUIConferenceInvitationManagerImpl manager : ConferenceServer.invitationManagers()) {
                manager.onInvitationTimeout(roomInfo, invitation);
                manager.onInvitationStatusChanged(record.roomId, invitation);
            }
        }, timeout * 1000L);
    }
}
