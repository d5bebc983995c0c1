/*
 * Declares the invitation API: enums of int codes with fromInt fallbacks, plain result holders, a
 * success and error callback type for each result, and an Observer that callers extend for the
 * events they want. Calls take a callback each, while events reach observers registered with
 * addObserver until removeObserver. Invitation lists are read page by page through the returned
 * cursor.
 */
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;
import java.util.Map;

/**
 * Invitations to a conference: the local user invites others to a room and answers the
 * invitations sent to them. Results arrive on the main thread.
 */
public interface TUIConferenceInvitationManager {
    /**
     * The answer for each invited user in inviteUsers' result map.
     */
    enum InvitationCode {
        /**
         * SUCCESS is also the fallback of fromInt, so a result code that no constant has is
         * reported as SUCCESS, for example fromInt(7).
         */
        SUCCESS(0),
        ALREADY_IN_INVITATION_LIST(1),
        ALREADY_IN_CONFERENCE(2);

        private final int value;

        InvitationCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static InvitationCode fromInt(int value) {
            for (InvitationCode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return SUCCESS;
        }
    }

    enum RejectedReason {
        REJECT_TO_ENTER(0),
        IN_OTHER_CONFERENCE(1);

        private final int value;

        RejectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Every code other than 1 gives REJECT_TO_ENTER, including 0.
         */
        public static RejectedReason fromInt(int value) {
            for (RejectedReason item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return REJECT_TO_ENTER;
        }
    }

    enum InvitationStatus {
        NONE(0),
        PENDING(1),
        TIMEOUT(2),
        ACCEPTED(3),
        REJECTED(4);

        private final int value;

        InvitationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code gives NONE, the same value a new Invitation starts with.
         */
        public static InvitationStatus fromInt(int value) {
            for (InvitationStatus item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return NONE;
        }
    }

    /**
     * status starts as NONE; invitee and inviter stay null until set, as the implementation's
     * createInvitation does.
     */
    class Invitation {
        public InvitationStatus       status = InvitationStatus.NONE;
        public TUIRoomDefine.UserInfo invitee;
        public TUIRoomDefine.UserInfo inviter;
    }

    class InvitationListResult {
        /**
         * Passed back as the cursor of the next getInvitationList; "" when there is no more.
         */
        public String           cursor;
        public List<Invitation> invitationList;
    }

    /**
     * resultMap is keyed by invited user id, with one InvitationCode per user.
     */
    interface InviteUsersCallback {
        void onSuccess(Map<String, InvitationCode> resultMap);

        /**
         * error comes from the native int code through Error.fromInt, so an unknown code arrives
         * as FAILED.
         */
        void onError(TUICommonDefine.Error error, String message);
    }

    interface GetInvitationListCallback {
        void onSuccess(InvitationListResult listResult);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * Events of the invitations the local user sends or receives. Every method does nothing until
     * overridden.
     */
    abstract class Observer {
        public void onReceiveInvitation(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation,
                String extensionInfo) {
        }

        public void onInvitationHandledByOtherDevice(TUIRoomDefine.RoomInfo roomInfo,
                boolean accepted) {
        }

        public void onInvitationCancelled(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationAccepted(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationRejected(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation,
                RejectedReason reason) {
        }

        public void onInvitationTimeout(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationRevokedByAdmin(TUIRoomDefine.RoomInfo roomInfo,
                Invitation invitation, TUIRoomDefine.UserInfo admin) {
        }

        /**
         * These three events give the room only as roomId, while the earlier ones give its full
         * RoomInfo.
         */
        public void onInvitationAdded(String roomId, Invitation invitation) {
        }

        public void onInvitationRemoved(String roomId, Invitation invitation) {
        }

        public void onInvitationStatusChanged(String roomId, Invitation invitation) {
        }
    }

    /**
     * timeout is in seconds; 0 means the invitation does not time out.
     */
    void inviteUsers(String roomId, List<String> userIdList, int timeout, String extensionInfo,
            InviteUsersCallback callback);

    void cancelInvitation(String roomId, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback);

    void accept(String roomId, TUIRoomDefine.ActionCallback callback);

    void reject(String roomId, RejectedReason reason, TUIRoomDefine.ActionCallback callback);

    /**
     * Pass the cursor of the previous InvitationListResult to continue where it ended.
     */
    void getInvitationList(String roomId, String cursor, int count,
            GetInvitationListCallback callback);

    /**
     * A registered observer receives events until it is removed with removeObserver.
     */
    void addObserver(Observer observer);

    void removeObserver(Observer observer);
}
