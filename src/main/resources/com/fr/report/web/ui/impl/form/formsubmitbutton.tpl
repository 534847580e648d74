FR.SessionMgr.get(this.options.sessionID || FR.currentSessionID).submitForm(this);
