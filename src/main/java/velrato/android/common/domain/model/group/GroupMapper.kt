/*
 * Turns the API's group JSON models into Group objects, singly or as a list.
 */
package velrato.android.common.domain.model.group

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.group.GroupJsonModel
import velrato.android.common.domain.model.usercompact.UserCompact
import javax.inject.Inject

class GroupMapper @Inject constructor() : Mapper.JsonModelMapper<GroupJsonModel, Group> {

    override fun fromJsonModel(jsonModel: GroupJsonModel): Group = with(jsonModel) {
        // Arguments are positional and must follow Group's constructor order: image fills imageUrl
        // and isMember fills isJoined; participants keep only id, name and avatar.
        Group(
            id, name, description, image, isPrivate, isMember, isRequested, isInvited, canPost,
            participants.map { UserCompact(it.userId, it.displayName, it.avatar) }, participantsCount,
        )
    }

    override fun fromJsonModels(jsonModels: List<GroupJsonModel>): List<Group> = jsonModels.map { fromJsonModel(it) }
}
