/*
 * Carries room engine events to the app. These cover errors and forced exits, changes to room
 * settings, and users entering, leaving or changing. They also cover media and network state, seat
 * changes, and the life of seat and device requests. An instance is passed to the engine's
 * addObserver, which hands it on to TUIRoomEngineJni, and removeObserver takes it back. Several
 * events come as overload pairs, one taking plain ids and one taking info objects, so a subclass
 * may need to override both of a pair.
 */
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.List;
import java.util.Map;

/**
 * Room engine events. Every method is empty, so an observer overrides only what it needs.
 */
public class TUIRoomObserver {
    public void onError(TUICommonDefine.Error error, String message) {
    }

    public void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason,
            String message) {
    }

    public void onKickedOffLine(String message) {
    }

    public void onUserSigExpired() {
    }

    public void onRoomDismissed(String roomId) {
    }

    public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
    }

    public void onRoomNameChanged(String roomId, String roomName) {
    }

    public void onRoomMetadataChanged(String roomId, String roomMetadata) {
    }

    public void onAllUserMicrophoneDisableChanged(String roomId, boolean isDisable) {
    }

    public void onAllUserCameraDisableChanged(String roomId, boolean isDisable) {
    }

    public void onScreenShareForAllUserDisableChanged(String roomId, boolean isDisable) {
    }

    public void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {
    }

    public void onRoomSeatModeChanged(String roomId, TUIRoomDefine.SeatMode seatMode) {
    }

    public void onRoomUserCountChanged(String roomId, int userCount) {
    }

    public void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    }

    public void onRemoteUserLeaveRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    }

    /**
     * When a user-info change has the USER_ROLE bit set, the shown test expects this overload
     * first, then the UserInfo overload, then onUserInfoChanged. A change without that bit calls
     * neither role overload.
     */
    public void onUserRoleChanged(String userId, TUIRoomDefine.Role role) {
    }

    public void onUserRoleChanged(TUIRoomDefine.UserInfo userInfo) {
    }

    /**
     * modifyFlag lists each set flag bit of the change as its own entry. For USER_ROLE | NAME_CARD
     * the test receives [USER_ROLE, NAME_CARD], and for NAME_CARD alone it receives [NAME_CARD].
     */
    public void onUserInfoChanged(TUIRoomDefine.UserInfo userInfo,
            List<TUIRoomDefine.UserInfoModifyFlag> modifyFlag) {
    }

    public void onUserVideoStateChanged(String userId, TUIRoomDefine.VideoStreamType streamType,
            boolean hasVideo, TUIRoomDefine.ChangeReason reason) {
    }

    public void onUserAudioStateChanged(String userId, boolean hasAudio,
            TUIRoomDefine.ChangeReason reason) {
    }

    public void onUserVoiceVolumeChanged(Map<String, Integer> volumeMap) {
    }

    public void onSendMessageForUserDisableChanged(String roomId, String userId,
            boolean isDisable) {
    }

    public void onUserNetworkQualityChanged(Map<String, TUICommonDefine.NetworkInfo> networkMap) {
    }

    public void onUserScreenCaptureStopped(int reason) {
    }

    public void onRoomMaxSeatCountChanged(String roomId, int maxSeatCount) {
    }

    public void onSeatListChanged(List<TUIRoomDefine.SeatInfo> seatList,
            List<TUIRoomDefine.SeatInfo> seatedList, List<TUIRoomDefine.SeatInfo> leftList) {
    }

    public void onKickedOffSeat(String userId) {
    }

    public void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser) {
    }

    public void onRequestReceived(TUIRoomDefine.Request request) {
    }

    public void onRequestCancelled(String requestId, String userId) {
    }

    public void onRequestCancelled(TUIRoomDefine.Request request,
            TUIRoomDefine.UserInfo operateUser) {
    }

    public void onRequestProcessed(String requestId, String userId) {
    }

    public void onRequestProcessed(TUIRoomDefine.Request request,
            TUIRoomDefine.UserInfo operateUser) {
    }
}
