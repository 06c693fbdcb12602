/*
 * Stand-in for the IDE platform's oracle.jdevimpl.compare.CompareInvocation: what a compare was
 * asked for. The compare here always shows the texts side by side, whatever the content kind.
 */
package oracle.jdevimpl.compare;

import oracle.jdeveloper.compare.StreamType;

public class CompareInvocation {
    private final StreamType streamType;

    CompareInvocation(StreamType streamType) {
        this.streamType = streamType;
    }
}
