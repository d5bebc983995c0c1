/*
 * Declares the scheduled-conference API: enums of int codes with fromInt fallbacks, ConferenceInfo
 * and two paged result holders, a callback type for each fetch, and an Observer for changes to the
 * local user's conferences. Scheduling, cancelling, updating and attendee changes report through
 * the room ActionCallback. Lists are read page by page by passing back the returned cursor.
 */
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

/**
 * Scheduled conferences of the local user and their attendees. Results arrive on the main
 * thread.
 */
public interface TUIConferenceListManager {
    enum ConferenceStatus {
        NONE(0),
        NOT_STARTED(1),
        RUNNING(2);

        private final int value;

        ConferenceStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code gives NONE, the value a new ConferenceInfo starts with.
         */
        public static ConferenceStatus fromInt(int value) {
            for (ConferenceStatus item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return NONE;
        }
    }

    /**
     * The fields that updateConferenceInfo changes and onConferenceInfoChanged reports.
     */
    enum ConferenceModifyFlag {
        ROOM_NAME(0),
        SCHEDULE_START_TIME(1),
        SCHEDULE_END_TIME(2);

        private final int value;

        ConferenceModifyFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code gives ROOM_NAME, so an unrecognised flag reads as a change of the room
         * name.
         */
        public static ConferenceModifyFlag fromInt(int value) {
            for (ConferenceModifyFlag item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ROOM_NAME;
        }
    }

    enum ConferenceCancelReason {
        BY_OWNER(0);

        private final int value;

        ConferenceCancelReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * With one constant, every input gives BY_OWNER, whether it is 0 or not.
         */
        public static ConferenceCancelReason fromInt(int value) {
            for (ConferenceCancelReason item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return BY_OWNER;
        }
    }

    /**
     * The schedule times are in milliseconds.
     */
    class ConferenceInfo {
        /**
         * basicRoomInfo holds the room id that names the conference for updateConferenceInfo.
         */
        public TUIRoomDefine.RoomInfo basicRoomInfo;
        public long                   scheduleStartTime;
        public long                   scheduleEndTime;
        public ConferenceStatus       status = ConferenceStatus.NONE;
        /**
         * status starts as NONE and attendeeCount as 0 until filled in.
         */
        public int                    attendeeCount;
    }

    class ScheduledConferenceListResult {
        /**
         * Passed back as the cursor of the next fetch; "" when there is no more.
         */
        public String               cursor;
        public List<ConferenceInfo> conferenceInfoList;
    }

    class ScheduledAttendeesResult {
        /**
         * cursor is passed back to fetchAttendeeList for the next page, as with the other list
         * results.
         */
        public String                       cursor;
        public int                          totalAttendeeCount;
        public List<TUIRoomDefine.UserInfo> scheduleAttendees;
    }

    interface FetchScheduledConferenceListCallback {
        void onSuccess(ScheduledConferenceListResult listResult);

        void onError(TUICommonDefine.Error error, String message);
    }

    interface FetchScheduledAttendeesCallback {
        void onSuccess(ScheduledAttendeesResult attendeesResult);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * Events of the local user's scheduled conferences. Every method does nothing until
     * overridden.
     */
    abstract class Observer {
        public void onConferenceScheduled(ConferenceInfo conferenceInfo) {
        }

        public void onConferenceWillStart(ConferenceInfo conferenceInfo) {
        }

        /**
         * Unlike the events that carry a ConferenceInfo, cancellation gives only the roomId, along
         * with the reason and the user who acted.
         */
        public void onConferenceCancelled(String roomId, ConferenceCancelReason reason,
                TUIRoomDefine.UserInfo operateUser) {
        }

        /**
         * modifyFlagList names which fields of conferenceInfo changed, in the same flags
         * updateConferenceInfo takes.
         */
        public void onConferenceInfoChanged(ConferenceInfo conferenceInfo,
                List<ConferenceModifyFlag> modifyFlagList) {
        }

        /**
         * leftUsers and joinedUsers report both sides of an attendee change for roomId in a single
         * event.
         */
        public void onScheduleAttendeesChanged(String roomId,
                List<TUIRoomDefine.UserInfo> leftUsers, List<TUIRoomDefine.UserInfo> joinedUsers) {
        }

        public void onConferenceStatusChanged(String roomId, ConferenceStatus status) {
        }
    }

    /**
     * The conference's room and schedule times come from conferenceInfo; the result arrives on
     * callback.
     */
    void scheduleConference(ConferenceInfo conferenceInfo, TUIRoomDefine.ActionCallback callback);

    void cancelConference(String roomId, TUIRoomDefine.ActionCallback callback);

    /**
     * Changes only the fields named in modifyFlagList, of the conference basicRoomInfo.roomId names.
     */
    void updateConferenceInfo(ConferenceInfo conferenceInfo,
            List<ConferenceModifyFlag> modifyFlagList, TUIRoomDefine.ActionCallback callback);

    /**
     * An empty statusList gives conferences of every status.
     */
    void fetchScheduledConferenceList(List<ConferenceStatus> statusList, String cursor, int count,
            FetchScheduledConferenceListCallback callback);

    /**
     * Pass the cursor of the previous ScheduledAttendeesResult to continue the attendee list where
     * it ended.
     */
    void fetchAttendeeList(String roomId, String cursor, int count,
            FetchScheduledAttendeesCallback callback);

    /**
     * The listed user ids are added to the attendees of roomId here and removed from them by the
     * next method.
     */
    void addAttendeesByAdmin(String roomId, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback);

    void removeAttendeesByAdmin(String roomId, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback);

    void addObserver(Observer observer);

    void removeObserver(Observer observer);
}
