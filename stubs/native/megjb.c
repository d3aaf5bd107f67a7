/* Stand-in for the billing SDK native library libmegjb.so that CmgameApplication loads: it holds nothing. */
