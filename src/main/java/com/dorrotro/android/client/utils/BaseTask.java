/*
 * Runs a subclass's doInBackground either on a newly created single-thread executor through
 * execute or on the caller's thread through executeOnThisThread. When showProgress is set, a
 * shared ProgressIndicator counter is raised for the duration of the run. inProgress is true from
 * the start of execute until the run ends.
 */
package com.dorrotro.android.client.utils;

import java.util.concurrent.Executors;

public abstract class BaseTask<Params> {
	private boolean showProgress = true;
	private boolean inProgress = false;
	protected abstract void doInBackground(Params... params);

	public BaseTask(){}

	public BaseTask(boolean showProgress){
		this.showProgress = showProgress;
	}

	/**
	 * The future returned by submit is not kept, so exceptions from the run are logged here and do
	 * not reach the caller.
	 */
	private void executeSafely(Params[] params){
		try{
			executeOnThisThread(params);
		} catch (Exception e){
			Logger.e("BaseTask", "BaseTask failed", e);
		}
	}

	public BaseTask<Params> execute(final Params... params){
		inProgress = true;
		Executors.newSingleThreadExecutor().submit(() -> executeSafely(params));
		return this;
	}


	public BaseTask<Params> executeOnThisThread(final Params... params){
		if (showProgress){
			ProgressIndicator.getInstance().incCounter();
		}
		try {
			inProgress = true;
			doInBackground(params);
		} finally {
			// Decremented only when showProgress is true, matching the increment.
			if (showProgress){
				ProgressIndicator.getInstance().decCounter();
			}
			inProgress = false;
		}
		return this;
	}

	public boolean isInProgress() {
		return inProgress;
	}
}
