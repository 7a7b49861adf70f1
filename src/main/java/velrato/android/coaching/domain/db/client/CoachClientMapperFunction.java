/*
 * Function1 adapter that takes a CoachClient, passes it to the static
 * CoachClientDataMapper.mapClient and returns Unit. This lets it fit a Kotlin callback that
 * expects a function with no useful result.
 */
package velrato.android.coaching.domain.db.client;

import velrato.android.coaching.domain.model.client.CoachClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Shared lambda body; variant selects the call site it was created for.
public final class CoachClientMapperFunction implements Function1 {
    public final int variant;
    public final CoachClientDataMapper mapper;

    public CoachClientMapperFunction(CoachClientDataMapper coachClientDataMapper, int i) {
        this.variant = i;
        this.mapper = coachClientDataMapper;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.variant;
        // The cast runs before the switch. A non-CoachClient argument throws ClassCastException,
        // while null passes the cast and reaches mapClient.
        CoachClient it = (CoachClient) obj;
        switch (i) {
            case 0:
                CoachClientDataMapper.mapClient(it);
                return Unit.INSTANCE;
            default:
                CoachClientDataMapper.mapClient(it);
                return Unit.INSTANCE;
        }
    }
}
