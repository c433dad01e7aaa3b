package tv.accedo.one.app.cast

import cast.framework.o_2
import cast.framework.q_2

/**
 * Cast session listener whose callbacks do nothing by default, so implementations only override the ones they need.
 */
interface CastSessionListener : q_2<o_2> {
    /**
     * Every one of the nine callbacks defaults to a no-op, so SessionCallbacks overrides just the
     * two it reacts to.
     */
    override fun a(session: o_2, isSuspended: Boolean) = Unit
    override fun b(session: o_2, code: Int) = Unit
    override fun c(session: o_2) = Unit
    override fun f(session: o_2, sessionId: String) = Unit
    override fun g(session: o_2, code: Int) = Unit
    override fun h(session: o_2, sessionId: String) = Unit
    override fun i(session: o_2, code: Int) = Unit
    override fun l(session: o_2, code: Int) = Unit
    override fun m(session: o_2) = Unit
}
