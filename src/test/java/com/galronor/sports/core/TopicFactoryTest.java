/*
 * Tests that the topic factory builds the right provider class for each topic type and passes the
 * type and id through as policy and channel. It also checks when a provider's applyConfig returns
 * true: the audience manager must be ready, the topic info flag must be set, and any session
 * callback must be valid and unexpired. A shared AudienceManager(true) stands for a ready
 * audience, and a fresh AudienceManager(false) for one that is not ready. One-time topics are
 * checked to apply once per user unless the call forces it.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudienceManager audience = new AudienceManager(true);

    /**
     * Builds a callback whose three answers are fixed, so each case can vary user, expiry and
     * validity on its own. Cases passing an expiry of 0 still apply, so 0 is not treated as
     * expired.
     */
    private static TopicCallback session(String user, long expire, boolean valid) {
        return new TopicCallback() {
            public String getUserId() {
                return user;
            }

            public long getExpireTime() {
                return expire;
            }

            public boolean isSessionValid() {
                return valid;
            }
        };
    }

    /**
     * Every provider built here gets the name "name", a null fourth field and the enabling flag
     * true, so only type, id, audience and callback differ between cases.
     */
    private BaseProvider create(TopicType type, String id, AudienceManager audience, TopicCallback callback) {
        return TopicFactory.createTopic(app, audience, new TopicInfo(id, type, "name", null, true), callback);
    }

    @Test
    public void buildsTheProviderOfEachTypeName() {
        // Entries are looked up by ordinal, so this array must follow the declaration order of
        // TopicType; adding or reordering a type breaks the lookup.
        String[] expected = {"ObjectsProvider", "LifeTimeProvider", "LocalLifeTimeProvider", "MicroLifeTimeProvider",
                "OneDayProvider", "OneTimeProvider", "OccasionValueMgtProvider", "OccasionConstraintMgtProvider",
                "RtotPopupProvider"};
        for (TopicType type : TopicType.values()) {
            BaseProvider provider = create(type, "topic-1", audience, null);
            assertEquals(expected[type.ordinal()], provider.getClass().getSimpleName());
            assertEquals(type, provider.getPolicy());
            assertEquals("topic-1", provider.getChannel());
        }
        // a one-time topic with a "topic-rp" id is a popup
        assertTrue(create(TopicType.ONE_TIME, "topic-rp-9", audience, null) instanceof RtotPopupProvider);
        // A null TopicInfo yields null rather than a provider or an exception.
        assertNull(TopicFactory.createTopic(app, audience, null, null));
    }

    @Test
    public void appliesOnlyWhenReadyAndTheSessionAllows() {
        TopicCallback user = session("u1", 0, true);
        // Each false case below changes exactly one thing from this passing one (a not-ready
        // audience, an invalid session, a disabled topic info), so each condition is shown to veto
        // the result on its own.
        assertTrue(create(TopicType.LIFE_TIME, "t", audience, user).applyConfig(false));
        assertFalse(create(TopicType.LIFE_TIME, "t", new AudienceManager(false), user).applyConfig(false));
        assertFalse(create(TopicType.LIFE_TIME, "t", audience, session("u1", 0, false)).applyConfig(false));
        assertFalse(TopicFactory.createTopic(app, audience, new TopicInfo("t", TopicType.OBJECTS, "n", null, false), user)
                .applyConfig(false));
        // without a session the provider counts as valid, with user "" and no expiry
        BaseProvider local = create(TopicType.LOCAL_LIFE_TIME, "t", audience, null);
        assertTrue(local.applyConfig(false));
        assertEquals("", local.getUserId());

        // Expiry is compared against the wall clock: one minute ahead still applies, one
        // millisecond past does not.
        long now = System.currentTimeMillis();
        assertTrue(create(TopicType.ONE_DAY, "d", audience, session("u1", now + 60000, true)).applyConfig(false));
        assertFalse(create(TopicType.ONE_DAY, "d", audience, session("u1", now - 1, true)).applyConfig(false));
    }

    @Test
    public void oneTimeTopicsApplyOncePerUser() {
        // The second plain call for u1 is refused while passing true forces it through; another
        // user on the same id, or another id for u1, still gets its first application.
        BaseProvider first = create(TopicType.ONE_TIME, "topic-once", audience, session("u1", 0, true));
        assertTrue(first.applyConfig(false));
        assertFalse(first.applyConfig(false));
        assertTrue(first.applyConfig(true));
        assertTrue(create(TopicType.ONE_TIME, "topic-once", audience, session("u2", 0, true)).applyConfig(false));
        assertTrue(create(TopicType.ONE_TIME, "topic-rp-1", audience, session("u1", 0, true)).applyConfig(false));
    }
}
