/*
 * Empty marker interface with no members.
 */
package drabetia;

public interface Tag {
}
