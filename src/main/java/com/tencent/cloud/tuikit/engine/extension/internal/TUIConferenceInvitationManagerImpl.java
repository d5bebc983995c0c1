/*
 * Maps the invitation API onto native calls. Each public method turns lists into arrays and enums
 * into ints, then calls a static native method with the stored handle and an adapter around the
 * caller's callback. The adapters turn native int codes back into enums before calling the user
 * callback, and drop the result when that callback is null. Native code builds Invitation objects
 * through createInvitation and raises events through the package-private on... methods, each of
 * which loops over the shared observer list.
 */
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Invitation extension over the native handle TUIRoomEngineJni hands out. Each call goes to a
 * native method with the handle and a callback adapter; native code raises events through the
 * on... methods, which reach every registered observer.
 */
public class TUIConferenceInvitationManagerImpl implements TUIConferenceInvitationManager {
    /**
     * Copy-on-write: each event loop iterates a snapshot, so an observer added or removed inside a
     * callback takes effect from the next event.
     */
    private final List<Observer> mObserverList = new CopyOnWriteArrayList<>();
    /**
     * Fixed at construction and passed unchanged as the first argument of every native call.
     */
    private final long           mNativeHandle;

    public TUIConferenceInvitationManagerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * A null user list is sent as an empty array.
     */
    @Override
    public void inviteUsers(String roomId, List<String> userIdList, int timeout,
            String extensionInfo, TUIConferenceInvitationManager.InviteUsersCallback callback) {
        // The adapter is created even for a null callback and then drops both success and error.
        nativeInviteUsers(mNativeHandle, roomId, toArray(userIdList), timeout, extensionInfo,
                new InviteUsersJniCallback(callback));
    }

    /**
     * A null user list is sent as an empty array.
     */
    @Override
    public void cancelInvitation(String roomId, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback) {
        nativeCancelInvitation(mNativeHandle, roomId, toArray(userIdList),
                new ActionCallback(callback));
    }

    @Override
    public void accept(String roomId, TUIRoomDefine.ActionCallback callback) {
        nativeAccept(mNativeHandle, roomId, new ActionCallback(callback));
    }

    /**
     * reason must be non-null, because its value is read before the native call.
     */
    @Override
    public void reject(String roomId, RejectedReason reason,
            TUIRoomDefine.ActionCallback callback) {
        // The enum is sent as its int, so REJECT_TO_ENTER goes as 0 and IN_OTHER_CONFERENCE as 1.
        nativeReject(mNativeHandle, roomId, reason.getValue(), new ActionCallback(callback));
    }

    @Override
    public void getInvitationList(String roomId, String cursor, int count,
            TUIConferenceInvitationManager.GetInvitationListCallback callback) {
        // cursor and count go to native code as given, without checks.
        nativeGetInvitationList(mNativeHandle, roomId, cursor, count,
                new GetInvitationListJniCallback(callback));
    }

    @Override
    public void addObserver(Observer observer) {
        // Registering the same observer twice keeps one entry, so it still gets each event once;
        // null is ignored.
        if ((observer != null) && !mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        // Removing a null or unregistered observer changes nothing.
        if ((observer != null) && mObserverList.contains(observer)) {
            mObserverList.remove(observer);
        }
    }

    /**
     * Factory called from native code. status is converted with InvitationStatus.fromInt.
     */
    public static Invitation createInvitation(int status, TUIRoomDefine.UserInfo invitee,
            TUIRoomDefine.UserInfo inviter) {
        Invitation invitation = new Invitation();
        // For example status 3 gives ACCEPTED, and an unknown status such as 9 gives NONE.
        invitation.status = InvitationStatus.fromInt(status);
        invitation.invitee = invitee;
        invitation.inviter = inviter;
        return invitation;
    }

    void onReceiveInvitation(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation,
            String extensionInfo) {
        // Observers are called in registration order; an exception from one stops the loop, so
        // later observers miss that event.
        for (Observer observer : mObserverList) {
            observer.onReceiveInvitation(roomInfo, invitation, extensionInfo);
        }
    }

    void onInvitationHandledByOtherDevice(TUIRoomDefine.RoomInfo roomInfo, boolean accepted) {
        for (Observer observer : mObserverList) {
            observer.onInvitationHandledByOtherDevice(roomInfo, accepted);
        }
    }

    void onInvitationCancelled(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        for (Observer observer : mObserverList) {
            observer.onInvitationCancelled(roomInfo, invitation);
        }
    }

    void onInvitationAccepted(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        for (Observer observer : mObserverList) {
            observer.onInvitationAccepted(roomInfo, invitation);
        }
    }

    /**
     * reason arrives as a raw int and is converted with RejectedReason.fromInt.
     */
    void onInvitationRejected(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, int reason) {
        for (Observer observer : mObserverList) {
            // For example reason 1 gives IN_OTHER_CONFERENCE for every observer, and any unknown
            // value gives REJECT_TO_ENTER.
            observer.onInvitationRejected(roomInfo, invitation, RejectedReason.fromInt(reason));
        }
    }

    void onInvitationTimeout(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        for (Observer observer : mObserverList) {
            observer.onInvitationTimeout(roomInfo, invitation);
        }
    }

    void onInvitationRevokedByAdmin(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation,
            TUIRoomDefine.UserInfo admin) {
        for (Observer observer : mObserverList) {
            observer.onInvitationRevokedByAdmin(roomInfo, invitation, admin);
        }
    }

    /**
     * The roomId-only events from here on pass their arguments to each observer unchanged.
     */
    void onInvitationAdded(String roomId, Invitation invitation) {
        for (Observer observer : mObserverList) {
            observer.onInvitationAdded(roomId, invitation);
        }
    }

    void onInvitationRemoved(String roomId, Invitation invitation) {
        for (Observer observer : mObserverList) {
            observer.onInvitationRemoved(roomId, invitation);
        }
    }

    void onInvitationStatusChanged(String roomId, Invitation invitation) {
        for (Observer observer : mObserverList) {
            observer.onInvitationStatusChanged(roomId, invitation);
        }
    }

    private static String[] toArray(List<String> userIdList) {
        // A null list becomes an empty one, so native code always receives an array; ["a","b"]
        // gives a String[] of length 2.
        List<String> validList = (userIdList == null) ? new ArrayList<>() : userIdList;
        return validList.toArray(new String[] {});
    }

    /**
     * The native methods are static, so each call must carry the handle to say which native
     * manager acts.
     */
    private static native void nativeInviteUsers(long nativeHandle, String roomId,
            String[] userIds, int timeout, String extensionInfo, InviteUsersJniCallback callback);

    private static native void nativeCancelInvitation(long nativeHandle, String roomId,
            String[] userIds, ActionCallback callback);

    private static native void nativeAccept(long nativeHandle, String roomId,
            ActionCallback callback);

    private static native void nativeReject(long nativeHandle, String roomId, int reason,
            ActionCallback callback);

    private static native void nativeGetInvitationList(long nativeHandle, String roomId,
            String cursor, int count, GetInvitationListJniCallback callback);

    /**
     * userIds and codes are parallel arrays; each code is converted with InvitationCode.fromInt.
     */
    static class InviteUsersJniCallback {
        private final TUIConferenceInvitationManager.InviteUsersCallback mCallback;

        InviteUsersJniCallback(TUIConferenceInvitationManager.InviteUsersCallback callback) {
            mCallback = callback;
        }

        /**
         * Both arrays are read at the same index, so codes must be at least as long as userIds,
         * and a repeated user id keeps its last code. For example ["u1","u2"] with [0,2] gives
         * {u1=SUCCESS, u2=ALREADY_IN_CONFERENCE}.
         */
        void onSuccess(String[] userIds, int[] codes) {
            Map<String, InvitationCode> resultMap = new HashMap<>();
            for (int i = 0; i < userIds.length; i++) {
                resultMap.put(userIds[i], InvitationCode.fromInt(codes[i]));
            }
            // The map is built before this check, so with no callback it is simply discarded.
            if (mCallback != null) {
                mCallback.onSuccess(resultMap);
            }
        }

        void onError(int code, String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    static class GetInvitationListJniCallback {
        private final TUIConferenceInvitationManager.GetInvitationListCallback mCallback;

        GetInvitationListJniCallback(
                TUIConferenceInvitationManager.GetInvitationListCallback callback) {
            mCallback = callback;
        }

        /**
         * The native list is handed over as is, not copied, so the caller receives that same list
         * object.
         */
        void onSuccess(String cursor, List<Invitation> invitationList) {
            InvitationListResult result = new InvitationListResult();
            result.cursor = cursor;
            result.invitationList = invitationList;
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        /**
         * An unknown code reaches the callback as FAILED through Error.fromInt.
         */
        void onError(int code, String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }
}
