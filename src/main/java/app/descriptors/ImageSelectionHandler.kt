/*
 * A marker type that is Named and declares nothing more.
 */
package app.descriptors

interface ImageSelectionHandler : Named
