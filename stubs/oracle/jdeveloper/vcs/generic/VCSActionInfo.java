/*
 * Stand-in for the IDE platform's oracle.jdeveloper.vcs.generic.VCSActionInfo: the description of
 * a version control action; its profile files it under the action's id.
 */
package oracle.jdeveloper.vcs.generic;

public class VCSActionInfo {

    VCSActionInfo() {
    }
}
