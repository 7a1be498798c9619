/*
 * Marks a declaration as both Annotated and Named, adding no members.
 */
package app.descriptors

interface DeclarationDescriptor<T> : Annotated, Named
