/*
 * Plain holder for one auto-slide interval, stored as a Long.
 */
package tv.accedo.one.core.model.components

data class AutoSlide(val interval: Long)
