package velrato.android.coaching.domain.api.clubmemberdevice.requester

import javax.inject.Inject

/** Requests the devices of a club member for the coach (the calls are made by screens outside this code). */
class ClubMemberDeviceRequester @Inject constructor()
