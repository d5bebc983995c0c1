/*
 * Answers the conference list manager's native calls from an in-memory table of conferences in
 * ConferenceServer, keyed by room id, with the signed-in user and user profiles taken from
 * RoomServer. Each method checks its input, and the methods that change the table do so at once.
 * Success replies and the listeners' events are handed to RoomServer.post, so callers and
 * listeners see them only once the main looper runs. Scheduling a conference also opens its room
 * in RoomServer, and cancelling one dismisses that room. The nativeHandle argument is never read.
 */
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferenceServer.Conference;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's native library and cloud service: the native methods of
 * TUIConferenceListManagerImpl, over ConferenceServer. Answers and events are posted to the main
 * looper; events go to the local user's conference list extensions.
 */
@Implements(TUIConferenceListManagerImpl.class)
public class ShadowTUIConferenceListManagerImpl {

    /**
     * The signed-in user schedules the conference as its owner: a room that has not started, until
     * someone enters it.
     */
    @Implementation
    protected static void nativeScheduleConference(long nativeHandle,
            TUIConferenceListManager.ConferenceInfo conferenceInfo,
            ActionCallback callback) {
        String selfUserId = RoomServer.selfUserId();
        if (selfUserId == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.SDK_NOT_INITIALIZED,
                    "not signed in");
            return;
        }
        TUIRoomDefine.RoomInfo given = conferenceInfo.basicRoomInfo;
        if (given.roomId == null || given.roomId.isEmpty()) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.ROOM_ID_INVALID,
                    "room id is empty");
            return;
        }
        if (ConferenceServer.roomInfo(given.roomId) != null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.ROOM_ID_OCCUPIED,
                    "room id is taken");
            return;
        }
        TUIRoomDefine.UserInfo owner = RoomServer.userInfo(selfUserId);
        Conference conference = new Conference();
        conference.info = TUIRoomEngineJni.createRoomInfo(selfUserId, owner.userName,
                owner.avatarUrl, 0, 0, given.roomId, given.roomType.getValue(), given.name,
                given.isCameraDisableForAllUser, given.isMicrophoneDisableForAllUser,
                given.isScreenShareDisableForAllUser, given.isMessageDisableForAllUser,
                given.isSeatEnabled, given.seatMode.getValue(), given.maxSeatCount, given.password);
        conference.scheduleStartTime = conferenceInfo.scheduleStartTime;
        conference.scheduleEndTime = conferenceInfo.scheduleEndTime;
        conference.status = TUIConferenceListManager.ConferenceStatus.NOT_STARTED.getValue();
        ConferenceServer.conferences.put(given.roomId, conference);
        RoomServer.openRoom(conference.info);
        TUIConferenceListManager.ConferenceInfo scheduled = ConferenceServer.toJava(conference);
        RoomServer.post(() -> {
            callback.onSuccess();
            for (TUIConferenceListManagerImpl manager : ConferenceServer.listManagers()) {
                manager.onConferenceScheduled(scheduled);
            }
        });
    }

    /** The conference's room is dismissed with it. */
    @Implementation
    protected static void nativeCancelConference(long nativeHandle, String roomId,
            ActionCallback callback) {
        String selfUserId = RoomServer.selfUserId();
        if (selfUserId == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.SDK_NOT_INITIALIZED,
                    "not signed in");
            return;
        }
        if (ConferenceServer.conferences.remove(roomId) == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.ROOM_ID_NOT_EXIST,
                    "conference does not exist");
            return;
        }
        TUIRoomDefine.UserInfo operateUser = RoomServer.userInfo(selfUserId);
        RoomServer.post(() -> {
            callback.onSuccess();
            for (TUIConferenceListManagerImpl manager : ConferenceServer.listManagers()) {
                manager.onConferenceCancelled(roomId,
                        TUIConferenceListManager.ConferenceCancelReason.BY_OWNER.getValue(),
                        operateUser);
            }
        });
        RoomServer.dismiss(roomId);
    }

    /** Changes just the flagged fields of the conference that basicRoomInfo.roomId names. */
    @Implementation
    protected static void nativeUpdateConferenceInfo(long nativeHandle,
            TUIConferenceListManager.ConferenceInfo conferenceInfo, int[] modifyFlags,
            ActionCallback callback) {
        String roomId = conferenceInfo.basicRoomInfo.roomId;
        Conference conference = conference(roomId, callback::onError);
        if (conference == null) {
            return;
        }
        for (int flag : modifyFlags) {
            switch (TUIConferenceListManager.ConferenceModifyFlag.fromInt(flag)) {
                case ROOM_NAME:
                    conference.info.name = conferenceInfo.basicRoomInfo.name;
                    break;
                case SCHEDULE_START_TIME:
                    conference.scheduleStartTime = conferenceInfo.scheduleStartTime;
                    break;
                case SCHEDULE_END_TIME:
                    conference.scheduleEndTime = conferenceInfo.scheduleEndTime;
                    break;
            }
        }
        TUIConferenceListManager.ConferenceInfo changed = ConferenceServer.toJava(conference);
        RoomServer.post(() -> {
            callback.onSuccess();
            for (TUIConferenceListManagerImpl manager : ConferenceServer.listManagers()) {
                manager.onConferenceInfoChanged(changed, modifyFlags);
            }
        });
    }

    /**
     * The conferences the signed-in user owns or attends, with a status in statuses (every status
     * when it is empty), a page of count (0: all) at a time.
     */
    @Implementation
    protected static void nativeFetchScheduledConferenceList(long nativeHandle, int[] statuses,
            String cursor, int count,
            TUIConferenceListManagerImpl.FetchScheduledConferenceListJniCallback callback) {
        String selfUserId = RoomServer.selfUserId();
        if (selfUserId == null) {
            ConferenceServer.fail(callback::onError, TUICommonDefine.Error.SDK_NOT_INITIALIZED,
                    "not signed in");
            return;
        }
        List<Conference> matching = new ArrayList<>();
        for (Conference conference : ConferenceServer.conferences.values()) {
            boolean mine = selfUserId.equals(conference.info.ownerId)
                    || conference.attendees.contains(selfUserId);
            boolean statusMatches = (statuses.length == 0);
            for (int status : statuses) {
                statusMatches |= (status == conference.status);
            }
            if (mine && statusMatches) {
                matching.add(conference);
            }
        }
        int start = ConferenceServer.pageStart(cursor, matching.size());
        int end = ConferenceServer.pageEnd(start, count, matching.size());
        List<TUIConferenceListManager.ConferenceInfo> page = new ArrayList<>();
        for (Conference conference : matching.subList(start, end)) {
            page.add(ConferenceServer.toJava(conference));
        }
        String nextCursor = ConferenceServer.nextCursor(end, matching.size());
        RoomServer.post(() -> callback.onSuccess(nextCursor, page));
    }

    /** The attendees in the order they were added, a page of count (0: all) at a time. */
    @Implementation
    protected static void nativeFetchAttendeeList(long nativeHandle, String roomId, String cursor,
            int count, TUIConferenceListManagerImpl.FetchScheduledAttendeesJniCallback callback) {
        Conference conference = conference(roomId, callback::onError);
        if (conference == null) {
            return;
        }
        int total = conference.attendees.size();
        int start = ConferenceServer.pageStart(cursor, total);
        int end = ConferenceServer.pageEnd(start, count, total);
        List<TUIRoomDefine.UserInfo> page =
                ConferenceServer.userInfos(conference.attendees.subList(start, end));
        String nextCursor = ConferenceServer.nextCursor(end, total);
        RoomServer.post(() -> callback.onSuccess(nextCursor, total, page));
    }

    /** Adds the users not yet attending; they are reported as joined. */
    @Implementation
    protected static void nativeAddAttendeesByAdmin(long nativeHandle, String roomId,
            String[] userIds, ActionCallback callback) {
        Conference conference = conference(roomId, callback::onError);
        if (conference == null) {
            return;
        }
        List<String> joined = new ArrayList<>();
        for (String userId : userIds) {
            if (!conference.attendees.contains(userId)) {
                conference.attendees.add(userId);
                joined.add(userId);
            }
        }
        attendeesChanged(roomId, new ArrayList<>(), joined, callback);
    }

    /** Removes the users that attend; they are reported as left. */
    @Implementation
    protected static void nativeRemoveAttendeesByAdmin(long nativeHandle, String roomId,
            String[] userIds, ActionCallback callback) {
        Conference conference = conference(roomId, callback::onError);
        if (conference == null) {
            return;
        }
        List<String> left = new ArrayList<>();
        for (String userId : userIds) {
            if (conference.attendees.remove(userId)) {
                left.add(userId);
            }
        }
        attendeesChanged(roomId, left, new ArrayList<>(), callback);
    }

    /** The conference that roomId names, or null after answering that there is none. */
    private static Conference conference(String roomId, ConferenceServer.ErrorReply reply) {
        Conference conference = ConferenceServer.conferences.get(roomId);
        if (conference == null) {
            ConferenceServer.fail(reply, TUICommonDefine.Error.ROOM_ID_NOT_EXIST,
                    "conference does not exist");
        }
        return conference;
    }

    /** Answers success, then reports the change when there is one. */
    private static void attendeesChanged(String roomId, List<String> left, List<String> joined,
            ActionCallback callback) {
        List<TUIRoomDefine.UserInfo> leftUsers = ConferenceServer.userInfos(left);
        List<TUIRoomDefine.UserInfo> joinedUsers = ConferenceServer.userInfos(joined);
        RoomServer.post(() -> {
            callback.onSuccess();
            if (leftUsers.isEmpty() && joinedUsers.isEmpty()) {
                return;
            }
            for (TUIConferenceListManagerImpl manager : ConferenceServer.listManagers()) {
                manager.onScheduleAttendeesChanged(roomId, leftUsers, joinedUsers);
            }
        });
    }
}
