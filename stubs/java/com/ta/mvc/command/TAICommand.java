/* Stand-in for ThinkAndroid's TAICommand (com.ta.mvc.command): what TACommandExecutor needs of a command. */
package com.ta.mvc.command;

import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;

public interface TAICommand {
    TARequest getRequest();

    void setRequest(TARequest request);

    void setResponseListener(TAIResponseListener listener);

    /** Runs the command; called off the UI thread. */
    void execute();
}
