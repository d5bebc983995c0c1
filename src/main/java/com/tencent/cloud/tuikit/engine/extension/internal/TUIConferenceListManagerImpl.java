/*
 * Bridges the scheduled-conference interface to native code in both directions. Outgoing calls
 * turn enum lists into int arrays of their values and user-id lists into String arrays, wrap the
 * caller's callback in an adapter, and pass everything, with the stored handle, to a static native
 * method. Incoming traffic arrives on the package-private on... methods, which turn raw ints back
 * into enums and loop over the shared observer list, and on the two nested adapters, which pack
 * native results into result objects. addObserver and removeObserver are the only writers of that
 * list.
 */
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scheduled-conference extension over the native handle TUIRoomEngineJni hands out. Each call
 * goes to a native method with the handle and a callback adapter; native code raises events
 * through the on... methods, which reach every registered observer.
 */
public class TUIConferenceListManagerImpl implements TUIConferenceListManager {
    /**
     * Each dispatch loop walks a snapshot of this copy-on-write list, so an observer that adds or
     * removes observers from inside its callback, or another thread doing so, never disturbs a
     * loop in progress; the change shows from the next event on.
     */
    private final List<Observer> mObserverList = new CopyOnWriteArrayList<>();
    /**
     * Set once in the constructor and passed unchanged as the first argument of every native call,
     * since the native methods are static and hold no instance of their own.
     */
    private final long           mNativeHandle;

    public TUIConferenceListManagerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * conferenceInfo and its basicRoomInfo are read by native code and must be non-null.
     */
    @Override
    public void scheduleConference(ConferenceInfo conferenceInfo,
            TUIRoomDefine.ActionCallback callback) {
        nativeScheduleConference(mNativeHandle, conferenceInfo, new ActionCallback(callback));
    }

    @Override
    public void cancelConference(String roomId, TUIRoomDefine.ActionCallback callback) {
        nativeCancelConference(mNativeHandle, roomId, new ActionCallback(callback));
    }

    /**
     * Each flag is sent as its int value; modifyFlagList must be non-null.
     */
    @Override
    public void updateConferenceInfo(ConferenceInfo conferenceInfo,
            List<ConferenceModifyFlag> modifyFlagList, TUIRoomDefine.ActionCallback callback) {
        // Flags keep their list order. For example, a list of two flags becomes an int[2] holding
        // their getValue() results at indexes 0 and 1; an empty list still goes through, as an
        // empty array.
        int[] modifyFlags = new int[modifyFlagList.size()];
        for (int i = 0; i < modifyFlags.length; i++) {
            modifyFlags[i] = modifyFlagList.get(i).getValue();
        }
        nativeUpdateConferenceInfo(mNativeHandle, conferenceInfo, modifyFlags,
                new ActionCallback(callback));
    }

    /**
     * Each status is sent as its int value; statusList must be non-null.
     */
    @Override
    public void fetchScheduledConferenceList(List<ConferenceStatus> statusList, String cursor,
            int count, TUIConferenceListManager.FetchScheduledConferenceListCallback callback) {
        // Same conversion as for modify flags: order is kept and an empty list becomes an empty
        // array. cursor and count pass through untouched, and the result comes back through
        // FetchScheduledConferenceListJniCallback.
        int[] statuses = new int[statusList.size()];
        for (int i = 0; i < statuses.length; i++) {
            statuses[i] = statusList.get(i).getValue();
        }
        nativeFetchScheduledConferenceList(mNativeHandle, statuses, cursor, count,
                new FetchScheduledConferenceListJniCallback(callback));
    }

    @Override
    public void fetchAttendeeList(String roomId, String cursor, int count,
            TUIConferenceListManager.FetchScheduledAttendeesCallback callback) {
        // No conversion is needed here; only the callback is wrapped, so native code can answer
        // with raw values that the adapter packs into a ScheduledAttendeesResult.
        nativeFetchAttendeeList(mNativeHandle, roomId, cursor, count,
                new FetchScheduledAttendeesJniCallback(callback));
    }

    /**
     * A null user list is sent as an empty array.
     */
    @Override
    public void addAttendeesByAdmin(String roomId, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback) {
        nativeAddAttendeesByAdmin(mNativeHandle, roomId, toArray(userIdList),
                new ActionCallback(callback));
    }

    /**
     * A null user list is sent as an empty array.
     */
    @Override
    public void removeAttendeesByAdmin(String roomId, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback) {
        nativeRemoveAttendeesByAdmin(mNativeHandle, roomId, toArray(userIdList),
                new ActionCallback(callback));
    }

    @Override
    public void addObserver(Observer observer) {
        // Null and already registered observers are ignored, so each observer is called at most
        // once per event, however often it is added.
        if ((observer != null) && !mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        // Removing null or an observer that was never added does nothing.
        if ((observer != null) && mObserverList.contains(observer)) {
            mObserverList.remove(observer);
        }
    }

    /**
     * Factory called from native code. status is converted with ConferenceStatus.fromInt.
     */
    public static ConferenceInfo createConferenceInfo(TUIRoomDefine.RoomInfo basicRoomInfo,
            long scheduleStartTime, long scheduleEndTime, int status, int attendeeCount) {
        ConferenceInfo info = new ConferenceInfo();
        info.basicRoomInfo = basicRoomInfo;
        info.scheduleStartTime = scheduleStartTime;
        info.scheduleEndTime = scheduleEndTime;
        info.status = ConferenceStatus.fromInt(status);
        info.attendeeCount = attendeeCount;
        return info;
    }

    void onConferenceScheduled(ConferenceInfo conferenceInfo) {
        // Observers run one after another in registration order, on whatever thread native code
        // calls from. An exception thrown by one observer propagates out of the loop and the rest
        // are not called for that event.
        for (Observer observer : mObserverList) {
            observer.onConferenceScheduled(conferenceInfo);
        }
    }

    void onConferenceWillStart(ConferenceInfo conferenceInfo) {
        for (Observer observer : mObserverList) {
            observer.onConferenceWillStart(conferenceInfo);
        }
    }

    /**
     * reason arrives as a raw int and is converted with ConferenceCancelReason.fromInt.
     */
    void onConferenceCancelled(String roomId, int reason, TUIRoomDefine.UserInfo operateUser) {
        for (Observer observer : mObserverList) {
            // The reason is converted inside the loop, once for each observer, so with no
            // observers fromInt is never called.
            observer.onConferenceCancelled(roomId, ConferenceCancelReason.fromInt(reason),
                    operateUser);
        }
    }

    /**
     * Each flag arrives as an int and is converted with ConferenceModifyFlag.fromInt, in order.
     */
    void onConferenceInfoChanged(ConferenceInfo conferenceInfo, int[] modifyFlags) {
        // Converted once, before the loop, so every observer receives this same list instance; an
        // observer that changes it changes what the later observers see.
        List<ConferenceModifyFlag> modifyFlagList = new ArrayList<>(modifyFlags.length);
        for (int flag : modifyFlags) {
            modifyFlagList.add(ConferenceModifyFlag.fromInt(flag));
        }
        for (Observer observer : mObserverList) {
            observer.onConferenceInfoChanged(conferenceInfo, modifyFlagList);
        }
    }

    void onScheduleAttendeesChanged(String roomId, List<TUIRoomDefine.UserInfo> leftUsers,
            List<TUIRoomDefine.UserInfo> joinedUsers) {
        for (Observer observer : mObserverList) {
            // Both user lists are handed on exactly as native code supplied them, with no copy
            // made.
            observer.onScheduleAttendeesChanged(roomId, leftUsers, joinedUsers);
        }
    }

    void onConferenceStatusChanged(String roomId, int status) {
        for (Observer observer : mObserverList) {
            // As with the cancel reason, the raw status is converted once per observer.
            observer.onConferenceStatusChanged(roomId, ConferenceStatus.fromInt(status));
        }
    }

    private static String[] toArray(List<String> userIdList) {
        // A null list is swapped for an empty one, so native code always gets an array. Passing a
        // zero-length array to toArray makes it allocate one of the exact size, e.g. ["a", "b"]
        // gives a String[2].
        List<String> validList = (userIdList == null) ? new ArrayList<>() : userIdList;
        return validList.toArray(new String[] {});
    }

    /**
     * Every native method is static and gets the handle explicitly; the wrapped callbacks are the
     * only objects native code can answer through.
     */
    private static native void nativeScheduleConference(long nativeHandle,
            ConferenceInfo conferenceInfo, ActionCallback callback);

    private static native void nativeCancelConference(long nativeHandle, String roomId,
            ActionCallback callback);

    private static native void nativeUpdateConferenceInfo(long nativeHandle,
            ConferenceInfo conferenceInfo, int[] modifyFlags, ActionCallback callback);

    private static native void nativeFetchScheduledConferenceList(long nativeHandle,
            int[] statuses, String cursor, int count,
            FetchScheduledConferenceListJniCallback callback);

    private static native void nativeFetchAttendeeList(long nativeHandle, String roomId,
            String cursor, int count, FetchScheduledAttendeesJniCallback callback);

    private static native void nativeAddAttendeesByAdmin(long nativeHandle, String roomId,
            String[] userIds, ActionCallback callback);

    private static native void nativeRemoveAttendeesByAdmin(long nativeHandle, String roomId,
            String[] userIds, ActionCallback callback);

    /**
     * Native code answers a fetchScheduledConferenceList call through this adapter, using plain
     * Java arguments instead of a result object.
     */
    static class FetchScheduledConferenceListJniCallback {
        private final TUIConferenceListManager.FetchScheduledConferenceListCallback mCallback;

        FetchScheduledConferenceListJniCallback(
                TUIConferenceListManager.FetchScheduledConferenceListCallback callback) {
            mCallback = callback;
        }

        void onSuccess(String cursor, List<ConferenceInfo> conferenceInfoList) {
            ScheduledConferenceListResult result = new ScheduledConferenceListResult();
            result.cursor = cursor;
            result.conferenceInfoList = conferenceInfoList;
            // The result is built before the null check, so with a null callback the answer is
            // silently dropped and no error is raised.
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        void onError(int code, String desc) {
            if (mCallback != null) {
                // The raw error code is mapped with TUICommonDefine.Error.fromInt; desc is passed
                // on as is.
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Native code answers a fetchAttendeeList call through this adapter, following the same
     * null-callback rule as the conference-list adapter.
     */
    static class FetchScheduledAttendeesJniCallback {
        private final TUIConferenceListManager.FetchScheduledAttendeesCallback mCallback;

        FetchScheduledAttendeesJniCallback(
                TUIConferenceListManager.FetchScheduledAttendeesCallback callback) {
            mCallback = callback;
        }

        void onSuccess(String cursor, int totalAttendeeCount,
                List<TUIRoomDefine.UserInfo> scheduleAttendees) {
            ScheduledAttendeesResult result = new ScheduledAttendeesResult();
            result.cursor = cursor;
            // The total is carried as its own value from native code, not derived from the list,
            // so it need not equal scheduleAttendees.size().
            result.totalAttendeeCount = totalAttendeeCount;
            result.scheduleAttendees = scheduleAttendees;
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        void onError(int code, String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }
}
