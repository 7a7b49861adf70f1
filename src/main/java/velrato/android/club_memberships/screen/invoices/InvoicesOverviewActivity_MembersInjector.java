package velrato.android.club_memberships.screen.invoices;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InvoicesOverviewActivity_MembersInjector implements MembersInjector<InvoicesOverviewActivity> {
  // Injects no members, so calling it leaves the activity unchanged.
  @Override
  public void injectMembers(InvoicesOverviewActivity instance) {
  }
}
